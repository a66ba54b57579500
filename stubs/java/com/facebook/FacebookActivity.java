/*
 * Stand-in for the Facebook SDK's login screen: a plain screen asking to log in as the test
 * account, with three buttons - Log in (android:id/button1, RESULT_OK), Cancel (button2,
 * RESULT_CANCELED) and Fail (button3, RESULT_CANCELED with an "error" extra).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the real FacebookActivity, which runs the Facebook web or app login, this screen offers
 * only three fixed outcomes; the Fail button has no real counterpart, and RESULT_OK carries no
 * result data.
 */
public class FacebookActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Facebook");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setText("Log in as " + TestAccount.get().optJSONObject("me").optString("name") + "?");
        root.addView(title);
        addButton(root, android.R.id.button1, "Log in", Color.rgb(24, 119, 242));
        addButton(root, android.R.id.button2, "Cancel", Color.GRAY);
        addButton(root, android.R.id.button3, "Fail", Color.rgb(200, 40, 40));
        setContentView(root);
    }

    private void addButton(LinearLayout root, int id, String text, int color) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        button.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 20;
        root.addView(button, lp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == android.R.id.button1) {
            setResult(RESULT_OK);
        } else if (v.getId() == android.R.id.button2) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, "the Facebook login failed"));
        }
        finish();
    }
}
