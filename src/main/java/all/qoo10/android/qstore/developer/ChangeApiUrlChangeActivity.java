/*
 * Developer screen for overriding the Open API endpoint. It shows the current URL in a text field
 * and saves an override under the "change_api_url" preference, where "" means no override. The
 * clear button writes "" and refreshes the field while staying on screen. The change button saves
 * either a normalised URL or "" for blank input, shows the result in a toast, and closes the
 * activity.
 */
package all.qoo10.android.qstore.developer;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ChangeApiUrlChangeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_url_change);

        // Final because both click listeners capture it.
        final EditText testApiEdit = (EditText) findViewById(R.id.test_url_edit);
        String currentApiUrl = QApplication.getQApplicationInfo().getOpenApiUrl();
        testApiEdit.setText(currentApiUrl);

        Button clearBtn = (Button) findViewById(R.id.test_clear_btn);
        Button changeBtn = (Button) findViewById(R.id.test_change_btn);

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QPreferenceManager.getInstance(getApplicationContext()).putString("change_api_url", "");
                // Refills the field with whatever getOpenApiUrl returns after the override was
                // cleared.
                testApiEdit.setText(QApplication.getQApplicationInfo().getOpenApiUrl());
            }
        });

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newApiUrl = testApiEdit.getText().toString().trim();
                String message;

                // Input that is blank after trimming is treated the same as clearing.
                if (TextUtils.isEmpty(newApiUrl)) {
                    QPreferenceManager.getInstance(getApplicationContext()).putString("change_api_url", "");
                    message = QApplication.getQApplicationInfo().getOpenApiUrl();

                } else {
                    newApiUrl = newApiUrl.contains("http://") || newApiUrl.contains("https://") ? newApiUrl : "http://"+newApiUrl;
                    newApiUrl = newApiUrl.contains("/gmkt.inc.front.OpenApiService/MobileQStore.api") ? newApiUrl : newApiUrl+"/gmkt.inc.front.OpenApiService/MobileQStore.api";
                    QPreferenceManager.getInstance(getApplicationContext()).putString("change_api_url", newApiUrl);
                    message = newApiUrl;
                }

                // Uses the application context so the toast can outlive this activity after
                // finish().
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
