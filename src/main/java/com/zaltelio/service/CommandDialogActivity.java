/*
 * Reads a CommandInfo from the launching intent, fills the message layout from its arguments and
 * wires two buttons that each close the activity. Without a command extra the activity finishes
 * before any layout is set. The layout's button labels stay unless the arguments replace them. The
 * url is read once when the screen is built and is opened only on the positive tap.
 */
package com.zaltelio.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltelio.service.data.Arguments;
import com.zaltelio.service.data.CommandInfo;

/**
 * Shows a type 2 command as a dialog: its title, content and the two buttons. The positive button
 * opens the command's url when it has one.
 */
public class CommandDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommandInfo command = getIntent().getParcelableExtra(FirebaseService.KEY_COMMAND);
        // A start without the command extra closes the screen at once, before any argument is
        // read.
        if (command == null) {
            finish();
            return;
        }
        setContentView(R.layout.message);
        Arguments arguments = command.getArguments();
        // Values are read with get, so an absent title or content key gives null.
        setTitle(arguments.get(CommandInfo.KEY_TITLE));
        ((TextView) findViewById(R.id.message)).setText(arguments.get(CommandInfo.KEY_CONTENT));
        TextView yes = findViewById(R.id.yes);
        TextView no = findViewById(R.id.no);
        // Tested with containsKey rather than a null check, so a key that is present replaces the
        // layout's label even when its value is null.
        if (arguments.containsKey(CommandInfo.KEY_POSITIVE_TEXT))
            yes.setText(arguments.get(CommandInfo.KEY_POSITIVE_TEXT));
        if (arguments.containsKey(CommandInfo.KEY_NEGATIVE_TEXT))
            no.setText(arguments.get(CommandInfo.KEY_NEGATIVE_TEXT));
        final String url = arguments.get(CommandInfo.KEY_URL);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url != null) {
                    // A url that no installed app can view is only logged, and the dialog still
                    // closes after it.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Helper.log("no activity for url: " + url);
                    }
                }
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
