/*
 * Demo login screen that registers and logs in against a JSON HTTP service, stores the result
 * through DemoAccount and pushes it to RewardSDK. Network calls run on throwaway threads and
 * report back by posting messages to handler, which runs on the main thread and makes every UI and
 * account change. Every way out of the screen ends in finish, which reports success or failure to
 * the static loginCallback based on what DemoAccount.current holds at that moment.
 */
package com.alralin.nounsdk.core.utils.test_account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bytedance.alralin.reward.AlralinAccount;
import com.bytedance.alralin.reward.api.RewardSDK;
import com.bytedance.alralin.reward.api.login.IRedLoginCallback;
import com.alralin.nounsdk.noun_lite.R;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Public and static so the host can point requests at another server; each request URL is this
     * plus loginPath or registerPath.
     */
    public static String baseUrl = "https://account-demo.example/api/";
    private String loginPath = "user/login";
    private String registerPath = "user/register";
    private Button logoutButton;
    private String token = "";
    /**
     * These are the what codes that worker threads post to handler; each one maps to one branch in
     * handleMessage.
     */
    private final int MSG_LOGIN_OK = 100;
    private final int MSG_LOGIN_FAILED = 101;
    private final int MSG_REGISTER_OK = 200;
    private final int MSG_LOGOUT_OK = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luckycat_activity_login);
        bindViews();
    }

    private void bindViews() {
        logoutButton = findViewById(R.id.logout);
        // When an account is stored, the logout button shows its user id.
        if (DemoAccount.current != null) {
            logoutButton.setText("退出登录(" + DemoAccount.current.getUserId() + ")");
        }
        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DemoAccount.current == null) {
                    Toast.makeText(LoginActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    logout();
                }
            }
        });

        findViewById(R.id.btn_fail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving without logging in still goes through finish, which reports onFailed
                // unless an account was stored earlier.
                LoginActivity.this.finish();
            }
        });
    }

    private void logout() {
        // The thread does no network work and only posts MSG_LOGOUT_OK. Handler then clears the
        // stored account, informs RewardSDK and closes the screen on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_LOGOUT_OK);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }).start();
    }

    private void register() {
        EditText usernameEditText = findViewById(R.id.account);
        EditText passwordEditText = findViewById(R.id.password);
        final String mobile = usernameEditText.getText().toString();
        final String password = passwordEditText.getText().toString();

        // Both fields are checked on the main thread before any thread starts; an empty field
        // shows a toast and nothing is sent.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection c = null;
                try {
                    URL url = new URL(baseUrl + registerPath);
                    c = (HttpURLConnection) url.openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setDoInput(true);
                    c.setUseCaches(false);
                    c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    // The JSON body {mobile, password} is written after connect, and reading the
                    // response code then completes the request.
                    c.connect();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mobile", mobile);
                    jsonObject.put("password", password);
                    String dataStr = jsonObject.toString();
                    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(c.getOutputStream(), "UTF-8"));
                    out.write(dataStr);
                    out.close();

                    int code = c.getResponseCode();
                    // Only an HTTP 200 whose JSON has code 0 gives feedback. Any other status, a
                    // nonzero code or an exception ends silently once the connection is closed.
                    if (code == 200) {
                        InputStream inputStream = c.getInputStream();
                        String s = readStream(inputStream);
                        inputStream.close();
                        Log.e("register", "s:" + s);
                        if (handler != null && !TextUtils.isEmpty(s)) {
                            JSONObject obj = new JSONObject(s);
                            int retCode = obj.optInt("code");
                            if (retCode == 0) {
                                handler.sendEmptyMessage(MSG_REGISTER_OK);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.disconnect();
                    }
                }

            }
        }).start();
    }

    private void login() {
        EditText usernameEditText = findViewById(R.id.account);
        EditText passwordEditText = findViewById(R.id.password);
        final String mobile = usernameEditText.getText().toString();
        final String password = passwordEditText.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection c = null;
                try {
                    URL url = new URL(baseUrl + loginPath);
                    c = (HttpURLConnection) url.openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setDoInput(true);
                    c.setUseCaches(false);
                    c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    c.connect();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mobile", mobile);
                    jsonObject.put("password", password);
                    String dataStr = jsonObject.toString();
                    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(c.getOutputStream(), "UTF-8"));
                    out.write(dataStr);
                    out.close();

                    int code = c.getResponseCode();
                    // On HTTP 200 with code 0 the raw body goes to handler and the return skips
                    // the failure message, while finally still disconnects.
                    if (code == 200) {
                        InputStream inputStream = c.getInputStream();
                        String s = readStream(inputStream);
                        inputStream.close();
                        // the response carries the login token, so only its length is logged
                        Log.e("login", "s.length:" + s.length());
                        if (handler != null && !TextUtils.isEmpty(s)) {
                            JSONObject obj = new JSONObject(s);
                            int retCode = obj.optInt("code");
                            obj.optJSONObject("data");
                            if (retCode == 0) {
                                Message message = Message.obtain();
                                message.what = MSG_LOGIN_OK;
                                // The raw body is passed on and is parsed again on the main thread
                                // by handleLoginResponse.
                                message.obj = s;
                                handler.sendMessage(message);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.disconnect();
                    }
                }
                // Reached on any other status, a nonzero code, an empty body or an exception, so
                // each failed attempt posts exactly one MSG_LOGIN_FAILED.
                Message message = Message.obtain();
                message.what = MSG_LOGIN_FAILED;
                handler.sendMessage(message);
            }
        }).start();

    }

    /**
     * Copies the stream in 1 KB chunks and decodes the bytes as UTF-8. A read error yields an
     * empty string, which both callers' isEmpty checks turn away.
     */
    private String readStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return os.toString("UTF-8");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOGIN_OK) {
                String jsonStr = (String) msg.obj;
                handleLoginResponse(jsonStr);
            } else if (msg.what == MSG_LOGIN_FAILED) {
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_REGISTER_OK) {
                Toast.makeText(LoginActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_LOGOUT_OK) {
                // The account is cleared before finish, so finish reports onFailed to any waiting
                // callback.
                DemoAccount.clear();
                RewardSDK.INSTANCE.updateAccount(null);
                Toast.makeText(LoginActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                LoginActivity.this.finish();
            }
        }
    };

    /**
     * Parses the body posted with MSG_LOGIN_OK. If a data object is present, it saves token and
     * data.user.id through DemoAccount, which also sets current, and marks the account logged in.
     * A data object without user throws inside the try, and the catch shows the failure toast
     * instead.
     */
    private void handleLoginResponse(String json) {
        AlralinAccount alralinAccount = new AlralinAccount();
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                token = data.optString("token");
                JSONObject user = data.optJSONObject("user");
                int uid = user.optInt("id");
                DemoAccount.save(new DemoAccount(token, uid));
                alralinAccount.setLogin(true);
                alralinAccount.setUserId(uid);
            }
            RewardSDK.INSTANCE.updateAccount(alralinAccount);
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            // The account was saved first, so this finish reports onSuccess with the stored user
            // id.
            LoginActivity.this.finish();
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set by the caller before it starts this screen. Static, so it outlives any one activity
     * instance. It is nulled after one report, so each callback fires at most once.
     */
    public static IRedLoginCallback loginCallback;

    /**
     * The result comes from DemoAccount.current rather than from the last request: a stored
     * account means onSuccess with its id, and no account means onFailed.
     */
    @Override
    public void finish() {
        super.finish();
        if (loginCallback != null) {
            if (DemoAccount.current != null) {
                AlralinAccount alralinAccount = new AlralinAccount();
                alralinAccount.setLogin(true);
                alralinAccount.setUserId(DemoAccount.current.getUserId());
                loginCallback.onSuccess(alralinAccount);
            } else {
                loginCallback.onFailed();
            }
            loginCallback = null;
        }
    }
}
