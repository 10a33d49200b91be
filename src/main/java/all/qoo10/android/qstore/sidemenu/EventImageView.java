/*
 * Builds a side-menu banner tile in code: a full-size image stretched to fill the tile, with a
 * themed, centered title laid over its bottom edge. Both constructors run the same setup. setData
 * later loads the image from a local file and sets the caption.
 */
package all.qoo10.android.qstore.sidemenu;

import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.utils.DrawableTool;
import all.qoo10.android.qstore.common.utils.QUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EventImageView extends RelativeLayout {

	private ImageView banner;
	private TextView titleText;

	public EventImageView(Context context) {
		super(context);
		init();
	}

	public EventImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext()
				.getResources().getDimensionPixelOffset(
						R.dimen.side_image_event_height)));
		int padding = QUtils.dipToPx(getContext(), 5.0F);
		// Vertical padding is half the horizontal padding, using integer division on pixels; for
		// example, 10px sides give 5px top and bottom.
		setPadding(padding, padding / 2, padding, padding / 2);

		banner = new ImageView(getContext());
		banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		banner.setScaleType(ImageView.ScaleType.FIT_XY);

		titleText = makeTitleView();

		// The title is added after the banner so that it draws on top of it.
		addView(banner);
		addView(titleText);
	}

	private TextView makeTitleView() {
		TextView title = new TextView(new ContextThemeWrapper(getContext(),
				R.style.SideEventImageTitle));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		title.setLayoutParams(lp);
		title.setGravity(Gravity.CENTER);
		return title;
	}

	public void setData(String bannerImgUrl, String title, String dirPath) {
		try {
			// The path is dirPath, the URL string and ".dat" joined with nothing between them, so
			// dirPath must end with a separator. If decoding throws, the error is only printed,
			// the image stays as it was, and the title is still set.
			banner.setImageDrawable(DrawableTool.decodeFromFile(getContext(),
					dirPath + bannerImgUrl + ".dat"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		titleText.setText(title);
	}

}
