package all.qoo10.android.qstore.web;

import all.qoo10.android.qstore.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Panel shown over the web page when it fails to load, with a message and a refresh button.
 */
public class NetworkErrorView extends RelativeLayout {
    private Button refreshButton;

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this layout, so the inflated views become its children and findViewById
        // finds the button.
        LayoutInflater.from(context).inflate(R.layout.view_network_error, this, true);
        refreshButton = (Button) findViewById(R.id.network_error_refresh_button);
    }

    public void setRefreshButtonCLickListener(View.OnClickListener listener) {
        // Replaces any earlier listener.
        refreshButton.setOnClickListener(listener);
    }
}
