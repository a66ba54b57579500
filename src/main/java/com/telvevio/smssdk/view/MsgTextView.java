/*
 * A TextView that draws its text in a font loaded from assets and cuts long text with an ellipsis
 * at the end. Text set through setText(String) is parsed as HTML first. getTypeface loads the font
 * once, caches it in mTypeface and returns the cached one on later calls.
 */
package com.telvevio.smssdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MsgTextView extends TextView {


    private Typeface mTypeface;

    private String mAssetFontPath = "fonts/Futura condensed.ttf";

    private Context mContext;

    public MsgTextView(Context cxt){
        super(cxt);
        mContext = cxt;
        init();
    }

    public MsgTextView(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        mContext = cxt;
        init();
    }

    public MsgTextView(Context cxt, AttributeSet attrs, int defStyle) {
        super(cxt, attrs, defStyle);
        mContext = cxt;
        init();
    }


    /**
     * Each constructor stores mContext before calling here, because getTypeface reaches the assets
     * through it.
     */
    private void init(){
        // getTypeface loads the asset font on this first call.
        setTypeface(getTypeface());
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 将文本按 HTML 格式解析后显示
     * @param msg
     */
    public void setText(String msg){
        // Only this String overload parses HTML; CharSequence arguments go to TextView.setText
        // unchanged.
        super.setText(Html.fromHtml(msg));
    }

    @Override
    public Typeface getTypeface() {

        // Falls back to Typeface.DEFAULT when no asset path is set or loading yields null.
        if (mTypeface == null){
            //从 assets 加载字体
            if (!TextUtils.isEmpty(mAssetFontPath)){
                mTypeface = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), mAssetFontPath);
            }
            if (mTypeface == null){
                mTypeface = Typeface.DEFAULT;
            }
        }
        return mTypeface;
    }

}
