/*
 * Builds a support e-mail from the typed message and the stored name and email. ACTION_SENDTO with
 * a mailto: URI limits the handlers to mail apps. The recipient comes from a string resource, and
 * the body ends with Name and Email lines that are empty when nothing is stored.
 */
package com.drasadex.swappy.ExtraFiles;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drasadex.swappy.R;

/** The user writes a message that goes to support by e-mail, with the stored name and email. */
public class SupportHelp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_help);
        final SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        final EditText message = (EditText) findViewById(R.id.message);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
                mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " support");
                // The message is read when send is pressed, so all edits up to that moment are
                // included.
                mail.putExtra(Intent.EXTRA_TEXT, message.getText().toString()
                        + "\n\nName: " + prefs.getString("play2earn.SHARED_PREFS.NAME", "")
                        + "\nEmail: " + prefs.getString("play2earn.SHARED_PREFS.EMAIL", ""));
                startActivity(mail);
            }
        });
    }
}
