/*
 * Signs a user in: a click refuses empty fields with a toast, otherwise a background task posts
 * mobile_no and password as a form to the URL in the login string resource. The task hands the raw
 * reply, or null on any exception, to the main thread. Only a JSON reply with status "ok" saves
 * the returned id and the typed number in "session_data", opens MainActivity and finishes this
 * screen; anything else ends in a failure toast.
 */
package zalviria.com.spintowin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

public class Login extends AppCompatActivity {
    EditText mobile_no, password;
    Button signin;
    OkHttpClient client;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefs = getSharedPreferences("session_data", MODE_PRIVATE);
        client = new OkHttpClient();
        mobile_no = (EditText) findViewById(R.id.mobile_no);
        password = (EditText) findViewById(R.id.password);
        signin = (Button) findViewById(R.id.signin);
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only exactly empty text is refused; a field holding only spaces passes and is
                // sent.
                if (mobile_no.getText().toString().equals("") || password.getText().toString().equals("")) {
                    Toast.makeText(Login.this, "Please Enter Your Mobile No. and Password.", Toast.LENGTH_LONG).show();
                } else {
                    // An AsyncTask can run only once, so each click needs a new instance.
                    new login_data().execute();
                }
            }
        });
    }

    public class login_data extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            try {
                RequestBody formBody = new FormEncodingBuilder()
                        .add("mobile_no", mobile_no.getText().toString())
                        .add("password", password.getText().toString())
                        .build();

                Request request = new Request.Builder()
                        .url(getResources().getString(R.string.login))
                        .post(formBody)
                        .build();

                Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when building, sending or reading the request throws; parsing this null
            // below then throws too and gives the failure toast.
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject main = new JSONObject(result);
                if (main.getString("status").equals("ok")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("id", main.getString("id"));
                    editor.putString("mobile_no", mobile_no.getText().toString());
                    // commit() writes synchronously, so the session is stored before MainActivity
                    // starts.
                    editor.commit();
                    Intent main_activity = new Intent(Login.this, MainActivity.class);
                    startActivity(main_activity);
                    // finish() takes Login off the back stack, and the return skips the failure
                    // toast below.
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shown for a status other than "ok", a missing field or a null result.
            Toast.makeText(Login.this, "Sorry...Sign In Failed.", Toast.LENGTH_LONG).show();
        }
    }
}
