/*
 * Turns a list of e-ticket summary items into list rows, reusing each inflated row through a
 * ViewHolder kept in the view's tag. getView fills in the goods image, a number line chosen by
 * ticket type, the title, a quantity line with the usable count highlighted, a date line and the
 * option text, and shows a divider under every row but the last. A row is greyed when its usable
 * quantity is exactly "0" or when isExpireTicket finds the expire time already past. Because rows
 * are recycled, every view state set in getView is also reset in the other branch.
 */
package all.qoo10.android.qstore.voucher.data;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VoucherListAdapter extends ArrayAdapter<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> {

    /**
     * Shared loader taken from QApplication; it loads and cancels the goods images.
     */
    protected ImageLoader imageLoader;

    int resId;

    /**
     * textViewResourceId is inflated as the whole row layout in getView, not used as a TextView
     * id.
     */
    public VoucherListAdapter(Context context, int textViewResourceId, List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> objects) {
        super(context, textViewResourceId, objects);
        this.imageLoader = QApplication.getImageLoader();
        resId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder viewHolder;
        // Views are looked up only once, when a row is first inflated; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resId, parent, false);

            viewHolder.voucherCartNo = (TextView) convertView.findViewById(R.id.voucher_cart_no_text);
            viewHolder.voucherTitleText = (TextView) convertView.findViewById(R.id.voucher_ticket_title_text);
            viewHolder.voucherQtyText = (TextView) convertView.findViewById(R.id.voucher_qty_text);
            viewHolder.voucherExpireDateText = (TextView) convertView.findViewById(R.id.voucher_expire_date_text);
            viewHolder.voucherOptionText = (TextView) convertView.findViewById(R.id.voucher_option_text);
            viewHolder.voucherImage = (ImageView) convertView.findViewById(R.id.voucher_goods_image);
            viewHolder.voucherImageBg = (ImageView) convertView.findViewById(R.id.voucher_goods_image_bg);
            viewHolder.voucherDivider = (ImageView) convertView.findViewById(R.id.voucher_list_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ETicketSimpleInfo.SytadorMobileETicketSimpleInfo data = getItem(position);

        // A null item returns the row as it is, with nothing rebound.
        if(data != null ) {
            String imageURL = data.getGdImageUrl();
            if (imageURL != null) {
                imageLoader.displayImage(imageURL, viewHolder.voucherImage, QApplication.getDisplayImageOptions());
            } else {
                // Cancelling the pending load keeps an image requested for an earlier item from
                // landing in this recycled row.
                imageLoader.cancelDisplayTask(viewHolder.voucherImage);
                viewHolder.voucherImage.setImageDrawable(null);
            }

            String ticketType = data.getTicketType();

            // With an empty ticket type the number line is left empty.
            if(!TextUtils.isEmpty(ticketType)) {

                // QFLIER tickets show the contract number and other types show the pack number,
                // each after its label and one space.
                if (ticketType.equals("QFLIER")) {
                    viewHolder.voucherCartNo.setText(getContext().getResources().getString(R.string.voucher_qflier_no) + " " + data.getContrNo());
                } else {
                    viewHolder.voucherCartNo.setText(getContext().getResources().getString(R.string.voucher_cart_no) + " " + data.getPackNo());
                }
            } else {
                viewHolder.voucherCartNo.setText("");
            }

            // Used up or expired tickets are shown greyed out
            if("0".equals(data.getUsableQty()) || isExpireTicket(data)){
                convertView.setBackgroundColor(Color.parseColor("#77888888"));
            }else{
                // White has to be set explicitly because a recycled row may still carry the grey
                // from an expired item.
                convertView.setBackgroundColor(Color.WHITE);
            }
    
            viewHolder.voucherTitleText.setText(data.getGdNm());

            // The text is cleared before appending; otherwise the appends below would add to the
            // text left over from the row's previous item.
            viewHolder.voucherQtyText.setText("");
            viewHolder.voucherQtyText.append(getContext().getResources().getString(R.string.voucher_qty) + " ");

            String usableQty = data.getUsableQty();

            // An empty usable count is shown as "0" so the span range below is never empty. The
            // grey check above reads the raw value, so an empty count alone does not grey the row.
            if(TextUtils.isEmpty(usableQty)){
                usableQty = "0";
            }
            SpannableStringBuilder spCount = new SpannableStringBuilder(usableQty);
            spCount.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, usableQty.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spCount.setSpan(new StyleSpan(Typeface.BOLD), 0, usableQty.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For example, a usable count of "2" and a quantity of 5 give the label, then a bold
            // coloured "2", then " / 5".
            viewHolder.voucherQtyText.append(spCount);
            viewHolder.voucherQtyText.append(" / " + data.getQty());

            // Visibility is reset first because a recycled row may have been hidden by a QFLIER
            // item with no reservation time.
            viewHolder.voucherExpireDateText.setVisibility(View.VISIBLE);
            // Comparing from the literal side also handles a null ticket type, which then takes
            // the period branch.
            if("QFLIER".equals(ticketType)){
                String rsvTime = data.getRsvTime();

                if(!TextUtils.isEmpty(rsvTime)) {
                    viewHolder.voucherExpireDateText.setText(getContext().getResources().getString(R.string.voucher_rvs_time) + " : ");

                    SpannableStringBuilder spDate = new SpannableStringBuilder(rsvTime);
                    spDate.setSpan(new ForegroundColorSpan(Color.parseColor("#00b1c9")), 0, rsvTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.voucherExpireDateText.append(spDate);
                }else{
                    viewHolder.voucherExpireDateText.setVisibility(View.GONE);
                }
            }else {
                String date = "";
                viewHolder.voucherExpireDateText.setText(getContext().getResources().getString(R.string.voucher_period) + " : ");
                // Only the first 10 characters of each date are kept, so a value in yyyy-MM-dd
                // HH:mm:ss form shows as its yyyy-MM-dd part. With an empty start date the line
                // becomes " ~ " followed by the end date.
                if(!TextUtils.isEmpty(data.getStartDate())){
                    date = data.getStartDate().substring(0, 10);
                }
                date += " ~ " + data.getExpireDate().substring(0, 10);

                SpannableStringBuilder spDate = new SpannableStringBuilder(date);
                spDate.setSpan(new ForegroundColorSpan(Color.parseColor("#00b1c9")), 0, date.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.voucherExpireDateText.append(spDate);
            }

            viewHolder.voucherOptionText.setText(data.getOptionInfo());
    
            // The divider appears under every row except the last. For example, with 3 items rows
            // 0 and 1 show it and row 2 hides it; a single item shows none.
            if(getCount() > 1 && position < getCount()-1) {
                viewHolder.voucherDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.voucherDivider.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    
    private boolean isExpireTicket(ETicketSimpleInfo.SytadorMobileETicketSimpleInfo data) {
        // Starting at true makes an expire date that cannot be parsed count as expired.
        boolean expire = true;

        String endDate = data.getExpireDate();
        
        try {
            long endMs = getTimeStringToMs(endDate);
            long currentMS = System.currentTimeMillis();

            // The ticket counts as expired only when its end time is strictly earlier than now; an
            // end time equal to now is not expired.
            expire = endMs < currentMS;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    
        return expire;
    }

    /**
     * Parses the text with the given pattern in the device's default time zone and returns epoch
     * milliseconds; text that does not fit throws ParseException.
     */
    private long getTimeStringToMs(String time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(time);

        return date.getTime();
    }

    /**
     * Holds the views found in one inflated row so getView does not search the hierarchy again for
     * recycled rows.
     */
    class ViewHolder {
        public TextView voucherCartNo;
        public TextView voucherTitleText;
        public TextView voucherExpireDateText;
        public TextView voucherQtyText;
        public TextView voucherOptionText;
        public ImageView voucherImage;
        public ImageView voucherImageBg;
        public ImageView voucherDivider;

    }
}
