/*
 * A dialog listing the languages from the language_list string array; tapping a row saves its
 * language code under the "lang_code" preference at once and highlights that row. The code saved
 * when the dialog opened is kept in mSelectedLan: the left button writes it back and closes, and
 * the right button keeps the new choice, shows the setting_lan_changed_msg notice and closes. A
 * row's position decides its code, so the array order must match the switch in LanAdapter.
 */
package all.qoo10.android.qstore.widget;

import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.common.utils.QUtils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class LanguageSelectView extends Dialog {

	private Context mContext;
    /**
     * The "lang_code" value read once in init, or empty if none was saved; it is both the value
     * restored on cancel and the row highlighted when rows are built.
     */
    private String mSelectedLan;
	
	public LanguageSelectView(Context context) {
		super(context);
		mContext = context;
		init();
		
	}
	
	
	private void init() {

        // Read before the list is built, since LanAdapter uses it to pick the highlighted row.
        mSelectedLan = QPreferenceManager.getInstance(mContext).getString("lang_code", "");

		LayoutInflater layoutInflator = LayoutInflater.from(mContext);
		View view = layoutInflator.inflate(R.layout.view_lan_select, null, true);
		Button btnSetting = (Button) view.findViewById(R.id.btnLeft);
		Button btnCheck = (Button) view.findViewById(R.id.btnRight);
		btnSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // restore the language that was selected when the dialog opened
                QPreferenceManager pref = QPreferenceManager.getInstance(mContext);
                pref.putString("lang_code", mSelectedLan);
                dismiss();
			}
		});
		btnCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The notice is its own dialog, so dismissing this one right after leaves it
				// shown.
				showAlertDialog();
				dismiss();
			}
		});
		
		// The feature request comes before setContentView at the end of init, which Dialog
		// requires.
		getWindow().setBackgroundDrawable((new ColorDrawable(Color.TRANSPARENT)));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView list = (ListView) view.findViewById(R.id.lan_list);
		setLanguageListView(list);
		setContentView(view);
	}
	
	private void showAlertDialog() {
		new AlertDialog.Builder(mContext)
			.setMessage(R.string.setting_lan_changed_msg)
			.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which ) {
					dialog.dismiss();
				}
			})
			.show();
	}
	
	private void setLanguageListView(ListView list) { 
		String[] lan = mContext.getResources().getStringArray(R.array.language_list); 
		// Resource id 0 is passed because getView builds its own TextViews instead of inflating a
		// row layout.
		LanAdapter adapter = new LanAdapter(mContext, 0, lan); 
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row past the sixth has no tag, so it changes no preference but is still
				// highlighted.
				if(view.getTag() != null) {
					String langCode = (String)view.getTag();
					QPreferenceManager pref = QPreferenceManager.getInstance(mContext);
					pref.putString("lang_code", langCode);
				}

                // Resets only the rows now on screen; getView colours rows by mSelectedLan, which
                // keeps the value from when the dialog opened.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    TextView text = (TextView) parent.getChildAt(i);
                    text.setTextColor(Color.parseColor("#646468"));
                    text.setTypeface(null, Typeface.NORMAL);
                }
                ((TextView) view).setTextColor(Color.parseColor("#ff6161"));
                ((TextView) view).setTypeface(null, Typeface.BOLD);
			} 
		} );
	} 

	/**
	 * Builds each row as a centred TextView with 15 dp padding, reusing convertView when one is
	 * given.
	 */
	public class LanAdapter extends ArrayAdapter<String> {
		public LanAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView == null ? new TextView(mContext) : (TextView) convertView;
            view.setText(getItem(position));
            view.setGravity(Gravity.CENTER);
			int padding = QUtils.dipToPx(mContext, 15.0f);
			view.setPadding(padding, padding, padding, padding);

			// Cleared first because a recycled view may carry the previous row's code; positions 0
			// to 5 map to ko, en, ja, zh-cn, zh and id, and any later position stays untagged.
			view.setTag(null);
			switch (position) {
			case 0:
				view.setTag("ko");
				break;
			case 1:
				view.setTag("en");
				break;
			case 2:
				view.setTag("ja");
				break;
			case 3:
				view.setTag("zh-cn");
				break;
			case 4:
				view.setTag("zh");
				break;
			case 5 :
				view.setTag("id");
				break;	
			}

            // The colour and style pairs match the ones the click handler uses for selected and
            // unselected rows.
            if(!TextUtils.isEmpty(mSelectedLan) && mSelectedLan.equals(view.getTag())) {
                view.setTextColor(Color.parseColor("#ff6161"));
                view.setTypeface(null, Typeface.BOLD);
            }
            else {
                view.setTextColor(Color.parseColor("#646468"));
                view.setTypeface(null, Typeface.NORMAL);
            }

			return view;
		}
	}

	
	
}
