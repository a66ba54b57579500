/*
 * Stand-in for the screens of the WeChat, QQ and Weibo apps that their SDK stand-ins open (sign in
 * as the test account, or send the content shown): a plain screen with the question and two
 * buttons, android:id/button1 (allow / send, RESULT_OK) and button2 (cancel, RESULT_CANCELED; back
 * does the same). A caller that is not answered through an activity result (WeChat) gets the
 * answer through the listener it gave. account() reads an SDK's one test account, the file
 * test_account.json beside the SDK's class.
 */
package standin.apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AppScreen extends Activity implements View.OnClickListener {

    public interface Answer {
        void onAnswer(boolean ok);
    }

    private static final Map<Integer, Answer> ANSWERS = new HashMap<>();
    private static int sTicket;

    /** Opens the screen, for a result when requestCode >= 0 (the context is then an Activity). */
    public static void open(Context context, String app, String question, String ok, int requestCode, Answer answer) {
        Intent intent = new Intent(context, AppScreen.class).putExtra("app", app).putExtra("question", question).putExtra("ok", ok);
        if (answer != null) {
            synchronized (ANSWERS) {
                ANSWERS.put(++sTicket, answer);
                intent.putExtra("ticket", sTicket);
            }
        }
        if (requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static JSONObject account(Class<?> sdk) {
        try (InputStream in = sdk.getResourceAsStream("test_account.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("no test account for " + sdk.getName(), e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("app"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        root.setBackgroundColor(Color.WHITE);
        TextView question = new TextView(this);
        question.setTextColor(Color.BLACK);
        question.setTextSize(18);
        question.setText(getIntent().getStringExtra("question"));
        root.addView(question);
        addButton(root, android.R.id.button1, getIntent().getStringExtra("ok"), Color.rgb(7, 160, 80));
        addButton(root, android.R.id.button2, "Cancel", Color.GRAY);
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
        answer(v.getId() == android.R.id.button1);
    }

    @Override
    public void onBackPressed() {
        answer(false);
    }

    private void answer(boolean ok) {
        setResult(ok ? RESULT_OK : RESULT_CANCELED);
        Answer answer;
        synchronized (ANSWERS) {
            answer = ANSWERS.remove(getIntent().getIntExtra("ticket", 0));
        }
        finish();
        if (answer != null) {
            answer.onAnswer(ok);
        }
    }
}
