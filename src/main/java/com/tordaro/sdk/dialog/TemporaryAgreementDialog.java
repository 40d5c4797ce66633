/*
 * Shows the agreement dialog built from an InitBeforeBean set before display. Its body text has
 * clickable keywords that open CommonWebActivity with the matching URL. initView chooses between
 * two texts: the second shows only the right button. Both buttons dismiss first and then call the
 * optional OnButtonClickListener. onStart sizes the window from the shorter screen side.
 */
package com.tordaro.sdk.dialog;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.tordaro.sdk.activity.CommonWebActivity;
import com.tordaro.sdk.log.Log;
import com.tordaro.sdk.model.InitBeforeBean;
import com.tordaro.sdk.utils.RUtils;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * 临时协议弹框
 */

public class TemporaryAgreementDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView mTextViewContent;
    private TextView mTextViewLeft;
    private TextView mTextViewRight;
    private TextView mTextViewTitle;

    private InitBeforeBean data;

    public void setInitBeforeBean(InitBeforeBean mInitBeforeBean) {
        data = mInitBeforeBean;
    }

    public void setmOnButtonClickListener(OnButtonClickListener mOnButtonClickListener) {
        this.mOnButtonClickListener = mOnButtonClickListener;
    }

    private OnButtonClickListener mOnButtonClickListener;


    @Override
    public String getLayoutId() {
        return "tordaro_dialog_temporary_agreement";
    }

    @Override
    public void initView(View view) {
        // Without data, no views are bound and no listeners are set, so the layout shows as
        // inflated.
        if (data == null) {
            Log.e("tordaro", "协议数据为 null");
            return;
        }
        mTextViewContent = view.findViewById(RUtils.addRInfo("id", "tordaro_tv_dialog_content"));
        mTextViewLeft = view.findViewById(RUtils.addRInfo("id", "tordaro_tv_dialog_left"));
        mTextViewRight = view.findViewById(RUtils.addRInfo("id", "tordaro_tv_dialog_right"));
        mTextViewTitle = view.findViewById(RUtils.addRInfo("id", "tordaro_tv_dialog_title"));

        mTextViewTitle.setText(data.getInfo().getGameTitle());
        mTextViewLeft.setOnClickListener(this);
        mTextViewRight.setOnClickListener(this);
        String value = "";
        // When the first text is empty, the second text is used in a single-button form: the left
        // button is hidden and the right one is relabelled.
        if (!TextUtils.isEmpty(data.getInfo().getGameText())) {
            value = data.getInfo().getGameText();
        } else {
            value = data.getInfo().getGameText2();
            mTextViewLeft.setVisibility(View.GONE);
            mTextViewRight.setText("我知道了");
        }
        // Index 0 pairs the service keyword with its URL and index 1 the secret keyword;
        // getSpannableString relies on matching positions in both arrays.
        String[] key = {data.getInfo().getGameService().getKeyWord(),
                data.getInfo().getGameSecret().getKeyWord()};
        String[] url = {data.getInfo().getGameService().getUrl(),
                data.getInfo().getGameSecret().getUrl()};
        mTextViewContent.setText(getSpannableString(value, key, url));
        // 点击事件
        mTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        // dismiss runs before the callback, so the listener is called after the dialog has been
        // asked to close.
        if (view == mTextViewLeft) {
            dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onLeftButtonClick();
            }
        } else if (view == mTextViewRight) {
            dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onRightButtonClick();
            }
        }
    }


    /**
     * Each occurrence of each keyword becomes a clickable span. Example: "read A and A" with key
     * "A" splits into ["read ", " and ", ""], giving spans [5,6) and [11,12). Any exception stops
     * marking and returns the text as spanned so far.
     */
    private SpannableString getSpannableString(String value, String[] key, String[] url) {
        SpannableString spannableString = new SpannableString(value);
        try {
            for (int i = 0; i < key.length; i++) {
                // 保留末尾空串，使文本以关键字结尾时也能生成链接
                String[] parts = value.split(Pattern.quote(key[i]), -1);
                Log.e("tordaro", Arrays.toString(parts));
                if (parts.length > 1) {
                    int start = 0;
                    for (int j = 0; j < parts.length - 1; j++) {
                        // start advances past each piece and its keyword, so start minus the
                        // keyword length is where that occurrence begins.
                        start = start + parts[j].length() + key[i].length();
                        // A copy of i is needed because the click handler can only capture an
                        // effectively final variable.
                        int finalI = i;
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                getActivity().startActivity(new Intent(getActivity(), CommonWebActivity.class).putExtra("url", url[finalI]));
                            }
                        }, start - key[i].length(), start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both sides are taken from the shorter screen side. Example: a 1080×1920 portrait
            // screen gives 864×896.
            if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.heightPixels * 0.8),
                        (int) (dmDisplayMetrics.heightPixels * 0.83));
            } else {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.8),
                        (int) (dmDisplayMetrics.widthPixels * 0.83));
            }
        }
    }


    /**
     * Implemented by the caller of setmOnButtonClickListener; each method is called once per
     * matching button click, after dismiss.
     */
    public interface OnButtonClickListener {

        /**
         * 右边按钮点击
         */
        void onRightButtonClick();

        /**
         * 左边按钮点击
         */
        void onLeftButtonClick();

    }
}
