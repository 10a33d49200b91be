/*
 * A borderless dialog with no title that shows the view_text_loading layout on a transparent
 * window and cannot be closed by touching outside it; its show and hide only call the Dialog
 * versions.
 */
package all.qoo10.android.qstore.widget;

import all.qoo10.android.qstore.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class LoadingTextView extends Dialog {

	public LoadingTextView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Comes before setContentView, which the no-title request requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = layoutInflator.inflate(R.layout.view_text_loading, null, false);
		setContentView(view);
        setCanceledOnTouchOutside(false);
	}

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }
}
