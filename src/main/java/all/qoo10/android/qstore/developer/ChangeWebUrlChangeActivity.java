/*
 * Developer screen for overriding the site web URL, stored under the "change_web_url" preference,
 * where "" means no override. Clear writes "" and refreshes the field from getSiteUrl. Change
 * writes the trimmed text, or "" if it is blank, then shows the value in a toast and closes the
 * activity. Unlike the API screen, no scheme or path is added.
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

public class ChangeWebUrlChangeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_url_change);

        // Final because both click listeners read and write it.
        final EditText testUrlEdit = (EditText) findViewById(R.id.test_url_edit);
        testUrlEdit.setText(QApplication.getQApplicationInfo().getSiteUrl());

        Button clearBtn = (Button) findViewById(R.id.test_clear_btn);
        Button changeBtn = (Button) findViewById(R.id.test_change_btn);

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QPreferenceManager.getInstance(getApplicationContext()).putString("change_web_url", "");
                testUrlEdit.setText(QApplication.getQApplicationInfo().getSiteUrl());
            }
        });

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newUrl = testUrlEdit.getText().toString().trim();
                String message;

                // Input that is blank after trimming clears the override and reports the URL
                // getSiteUrl then returns.
                if (TextUtils.isEmpty(newUrl)) {
                    QPreferenceManager.getInstance(getApplicationContext()).putString("change_web_url", "");
                    message = QApplication.getQApplicationInfo().getSiteUrl();

                } else {
                    QPreferenceManager.getInstance(getApplicationContext()).putString("change_web_url", newUrl);
                    message = newUrl;
                }

                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
