// Stand-in for the promotion SDK, which no registry here serves: with no promotion server no app info loads.
// The gift screen: it would list the promoted apps, and there are none.
package net.coocent.android.xmlparser;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GiftActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("No apps to show");
        setContentView(text);
    }
}
