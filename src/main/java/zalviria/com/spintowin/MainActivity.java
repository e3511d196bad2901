/*
 * Home screen whose only button opens the Play screen; nothing here checks for a session.
 */
package zalviria.com.spintowin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class MainActivity extends AppCompatActivity {
    Button play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        play = (Button) findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new Play; this local intent hides the play field of the same
                // name.
                Intent play = new Intent(MainActivity.this, Play.class);
                startActivity(play);
            }
        });
    }
}
