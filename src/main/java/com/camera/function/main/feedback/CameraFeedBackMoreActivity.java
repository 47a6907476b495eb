/*
 * Shows a feedback screen where the user types a message, can attach a gallery image, and posts
 * both as JSON to the feedback server on a background thread. Results come back through
 * resultHandler as message codes: 100 for success, 200 for failure and 300 for loaded history, and
 * each one updates the list behind messageAdapter. The chat history is read from CHATDATA.txt in
 * onCreate and written back from messageList in onStop. While started, the activity binds
 * CoolGetFeedBackService and listens for its local UPDATE_ACTION broadcasts. It prepends each
 * reply to the list and stores the newest timestamp under "time" in the "cache" preferences, which
 * the service sends on its next poll. Text that failed to send is kept under "content_cache" and
 * refilled on the next open.
 */
package com.camera.function.main.feedback;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the back, add-image and submit views, dispatching on the view id.
 */
public class CameraFeedBackMoreActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backImage;
    private EditText addressInput;
    private Button submitButton;
    private RelativeLayout addImageLayout;
    private TelephonyManager telephonyManager;
    /**
     * Queue handed to the upload thread; buildRequestJson serializes only its first element, and
     * the thread clears the queue after every attempt.
     */
    private List<FeedBackRequest> pendingRequests;
    /**
     * One request object reused for every submission: device fields are set once in onCreate,
     * content, email and image are overwritten per send, and image and screenshot are nulled after
     * a successful send.
     */
    private FeedBackRequest currentRequest;
    TextView imageNameText;
    EditText messageInput;
    private ListView messageListView;
    FeedBackAdapter messageAdapter;
    List<FeedBackMessage> messageList;
    private String contactEmail;//编辑框中的联系邮箱
    String messageContent;//编辑框中的反馈内容
    Handler resultHandler;//处理返回信息
    ProgressDialog sendingDialog;

    /**
     * Raw text of CHATDATA.txt, written by the history loader thread and read by the handler when
     * it gets message 300.
     */
    String pendingReply;
    /**
     * JSON array built from messageList in onStop; the save thread sets it back to null once the
     * file is written.
     */
    private JSONArray chatCache;
    FeedBackMessage sentItem;
    private SharedPreferences cachePrefs;
    SharedPreferences.Editor cacheEditor;
    private String imagePath;
    private Bitmap selectedBitmap;
    private ImageView previewImage;
    public String productVersion;
    public String productVersionCode;
    private final String FEEDBACK_URL = "http://203.0.113.10:8000/web_feedback_wallpaper/feedback/insertdb_back.php";//上传入口
    /**
     * Static so CoolGetFeedBackService can use it for its broadcast action and chat directory;
     * only an intent entering the branch below replaces it.
     */
    public static String productName = "iCamera";
    public int statusBarColor;//状态栏颜色
    public static boolean firstLaunch = true;
    private ImageButton backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_main);

        Intent intent = getIntent();
        // Extras are applied only inside this branch; otherwise productName keeps its previous
        // static value and the version fields stay null until they are set further down.
        if (intent.getAction() == "feedback.intent.openactivity") {
            //设置应用名称
            productName = intent.getStringExtra("product_name");
            //设置应用版本号
            productVersion = intent.getStringExtra("product_version");
            productVersionCode = intent.getStringExtra("product_version_code");
            //设置状态栏颜色
            statusBarColor = intent.getIntExtra("status_bar_color", getResources().getColor(R.color.feedback_title_color));
        }
        backButton = (ImageButton) findViewById(R.id.back);
        backImage = (ImageView) findViewById(R.id.back);
        messageInput = (EditText) findViewById(R.id.feedback_et_message);
        addressInput = (EditText) findViewById(R.id.feedback_et_address);
        imageNameText = (TextView) findViewById(R.id.feedback_tv_image_name);
        submitButton = (Button) findViewById(R.id.feedback_btn_submit);
        addImageLayout = (RelativeLayout) findViewById(R.id.feedback_rl_addimage);
        messageListView = (ListView) findViewById(R.id.feedback_lv_message);
        previewImage = (ImageView) findViewById(com.photo.posture.R.id.image);
        backButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        //设置发送对话框
        sendingDialog = new ProgressDialog(CameraFeedBackMoreActivity.this);
        sendingDialog.setTitle("");
        sendingDialog.setMessage(getResources().getString(R.string.feedback_sending));
        sendingDialog.setCancelable(false);
        //编辑框中输入内容改变
        messageInput.addTextChangedListener(messageWatcher);
        //启动本地相册添加附图
        addImageLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        //待发送请求的初始化
        pendingRequests = new ArrayList<>();
        currentRequest = new FeedBackRequest();
        messageList = new ArrayList<>();
        //本地缓存初始化
        cachePrefs = getSharedPreferences("cache", 0);
        cacheEditor = cachePrefs.edit();
        //编辑框默认内容为未发送内容
        messageInput.setText(cachePrefs.getString("content_cache", ""));
        //刚打开页面时设为第一次启动
        firstLaunch = true;
        if (chatCache == null) {
            chatCache = new JSONArray();
        }
        //获取电话服务
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //反馈请求参数初始化
        currentRequest.uid = FeedBackUtil.getUserId();
        currentRequest.phoneModel = Build.MODEL;
        currentRequest.androidVersion = Build.VERSION.RELEASE;
        currentRequest.country = telephonyManager.getNetworkCountryIso();
        currentRequest.operator = telephonyManager.getNetworkOperatorName();
        currentRequest.productName = productName;
        currentRequest.productVersion = productVersion;
        currentRequest.productVersionCode = productVersionCode;
        //使用固定的应用版本号
        try {
            // The version fields copied from the intent above are replaced here with fixed
            // strings, so those two extras never reach the request.
            synchronized (CameraFeedBackMoreActivity.class) {
                //应用版本号
                currentRequest.productVersion ="3.1";
                //应用版本编号
                currentRequest.productVersionCode = "25";
            }
        } catch (Exception e) {

        }
        //处理返回信息
        if (resultHandler == null) {
            // Created on the main thread, so the upload and history threads post their results
            // here and all list and view updates run on the UI thread.
            resultHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 100:
                            sendingDialog.cancel();
                            try {
                                ToastUtil.makeText(CameraFeedBackMoreActivity.this, getResources().getString(R.string.feedback_succeed),0).show();
                            } catch (Exception e) {

                            }
                            //提交成功
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // The sent text goes in at index 0 as the user's own item (isMine
                            // true, kind 0), stamped with the local time in yyyy-MM-dd HH:mm:ss.
                            sentItem = new FeedBackMessage();
                            sentItem.time = simpleDateFormat.format(new Date());
                            sentItem.content = messageContent;
                            sentItem.kind = 0;
                            sentItem.isMine = true;
                            messageList.add(0, sentItem);
                            // The draft is erased only after the server accepted the message.
                            cacheEditor.putString("content_cache", "");
                            cacheEditor.apply();
                            //清空编辑框和附图名称
                            messageInput.setText("");
                            imageNameText.setText("");
                            // currentRequest is reused, so the attachment fields are cleared here
                            // to keep the next send from carrying the same image again.
                            selectedBitmap = null;
                            currentRequest.image = null;
                            currentRequest.screenshot = null;
                            findViewById(R.id.image_layout).setVisibility(View.GONE);
                            //刷新列表
                            messageAdapter.notifyDataSetChanged();
                            break;
                        case 200:
                            sendingDialog.cancel();
                            try {
                                ToastUtil.makeText(CameraFeedBackMoreActivity.this, getResources().getString(R.string.feedback_fail),0).show();
                            } catch (Exception e) {

                            }
                            // On failure the typed text is saved as the draft, so it is restored
                            // into the input the next time the screen opens.
                            cacheEditor.putString("content_cache", messageContent);
                            cacheEditor.apply();
                            break;
                        case 300:
                            //加载本地聊天记录
                            if (pendingReply != null && !pendingReply.equals("")) {
                                // History is appended after whatever is already in the list, so
                                // replies that a broadcast prepended before this message stay at
                                // the top.
                                messageList.addAll(FeedBackUtil.parseHistory(pendingReply));
                            }
                            //刷新列表
                            messageAdapter.notifyDataSetChanged();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        //从缓存文件中读取聊天记录
        Thread historyLoader = new Thread() {
            @Override
            public void run() {
                pendingReply = ChatFileStore.readFile(ChatFileStore.getChatDir(productName), "CHATDATA.txt");
                //更新列表
                Message message = new Message();
                message.what = 300;
                resultHandler.sendMessage(message);
            }
        };
        historyLoader.start();
        //数据填充
        messageAdapter = new FeedBackAdapter(CameraFeedBackMoreActivity.this, messageList);
        messageListView.setAdapter(messageAdapter);
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    //隐藏输入键盘
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //只有当有键盘弹起时才隐藏
                    if (im.isActive()) {
                        im.hideSoftInputFromWindow(CameraFeedBackMoreActivity.this.getCurrentFocus().getApplicationWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    //移除光标
                    messageInput.clearFocus();
                } catch (Exception e) {

                }
                return false;
            }
        });
        getWindow().setBackgroundDrawable(null);
    }

    private TextWatcher messageWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Send is enabled only while the input holds at least one character; submit also
            // checks the content itself.
            if (s.length() > 0) {
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(R.drawable.feedback_btn_blue_bg);
            } else {
                submitButton.setClickable(false);
                submitButton.setBackgroundResource(R.drawable.feedback_btn_gray_bg);
            }
        }
    };

    /**
     * Both callbacks are empty: the binding exists only so that the service's onBind starts its
     * polling thread and onUnbind stops it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    //接收服务发来的回复
    public BroadcastReceiver feedbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles replies that the service polled while this screen is started; the receiver
            // is registered in onStart and unregistered in onStop.
            if (intent.getAction() == CoolGetFeedBackService.UPDATE_ACTION) {
                String data = intent.getStringExtra("data");
                if (data != null && !data.equals("")) {
                    // New replies go to the front of the list. The scan below keeps the largest
                    // timestamp, so for 5, 12 and 9 it stores 12 under "time" as the service's
                    // next cursor.
                    messageList.addAll(0, FeedBackUtil.parseReply(data));
                    if (!messageList.isEmpty()) {
                        //记录最新一条消息的时间
                        long latestTime = 0L;
                        for (FeedBackMessage message : messageList) {
                            if (latestTime < message.timestamp) {
                                latestTime = message.timestamp;
                            }
                        }
                        cacheEditor.putLong("time", latestTime).apply();
                    }
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onStart() {
        //开始监听服务
        super.onStart();
        // Binding runs the service's onBind, which starts polling every pollIntervalMs (600000 ms,
        // ten minutes) until onStop unbinds.
        bindService(new Intent(this, CoolGetFeedBackService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CoolGetFeedBackService.UPDATE_ACTION);
        LocalBroadcastManager.getInstance(CameraFeedBackMoreActivity.this).registerReceiver(feedbackReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        //关闭页面
        if (v.getId() == R.id.back) {
            finish();
            // Closes with only an exit animation; the back key does the same in onKeyDown.
            overridePendingTransition(0, R.anim.activity_out);
        } else if (v.getId() == R.id.feedback_rl_addimage) {
            //启动本地相册添加附图
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 is the one onActivityResult accepts as a picked image.
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                try {
                    ToastUtil.makeText(CameraFeedBackMoreActivity.this, getResources().getString(R.string.feedback_no_find_image), Toast.LENGTH_SHORT).show();
                } catch (Exception e2) {

                }
            }

        } else if (v.getId() == R.id.feedback_btn_submit) {
            //提交反馈内容
            try {
                // The dialog is shown before the content is read or checked.
                sendingDialog.show();
            } catch (Exception e) {

            }

            messageContent = messageInput.getText().toString();
            contactEmail = addressInput.getText().toString();
            //如果编辑框中内容不为空时
            if (!messageContent.equals("") && messageContent != null) {
                //构建完整的请求
                currentRequest.content = messageContent;
                if (contactEmail != null && !contactEmail.equals("")) {
                    currentRequest.email = contactEmail;
                } else {
                    // A blank contact field is sent as an empty string rather than as a missing
                    // key.
                    currentRequest.email = "";
                }
                // The bitmap is compressed to JPEG at quality 100 and sent as Base64 text. A
                // recycled or absent bitmap leaves image as it was, which is null after a
                // successful send.
                if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
                    try {
                        //压缩bitmap
                        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
                        selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutputStream);
                        //转换成byte数组
                        byte[] image = byteOutputStream.toByteArray();
                        byteOutputStream.close();
                        //Base64转码
                        currentRequest.image = Base64.encodeToString(image, Base64.DEFAULT);
                    } catch (IOException e) {

                    }
                }
                //判断是否有网络
                if (FeedBackUtil.isNetworkAvailable(CameraFeedBackMoreActivity.this)) {
                    //向服务器发送请求
                    pendingRequests.add(currentRequest);
                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            try {
                                // Any exception, including the RuntimeException thrown by
                                // submitFeedback or buildRequestJson, ends up as code 200.
                                if (submitFeedback(buildRequestJson(pendingRequests))) {
                                    msg.what = 100;
                                } else {
                                    msg.what = 200;
                                }
                            } catch (Exception e) {
                                msg.what = 200;
                            } finally {
                                pendingRequests.clear();
                            }
                            resultHandler.sendMessage(msg);
                        }
                    }.start();
                } else {
                    // 无网络时发送失败
                    try {
                        ToastUtil.makeText(CameraFeedBackMoreActivity.this,getResources().getString(R.string.feedback_fail_by_without_network),0).show();
                    } catch (Exception e) {

                    }

                    //缓存要发的内容
                    cacheEditor.putString("content_cache", messageContent);
                    cacheEditor.apply();
                    sendingDialog.cancel();
                }
            }
        }
    }

    //构建Json
    public static String buildRequestJson(List<FeedBackRequest> pendingRequests) {
        try {
            JSONObject requestJson = new JSONObject();
            if (pendingRequests == null || pendingRequests.size() <= 0) {
                return "";
            } else {
                requestJson.put("uid", pendingRequests.get(0).uid);
                requestJson.put("content", pendingRequests.get(0).content);
                requestJson.put("email", pendingRequests.get(0).email);
                requestJson.put("phone_model", pendingRequests.get(0).phoneModel);
                requestJson.put("android_version", pendingRequests.get(0).androidVersion);
                requestJson.put("country", pendingRequests.get(0).country);
                requestJson.put("operator", pendingRequests.get(0).operator);
                requestJson.put("image", pendingRequests.get(0).image);
                requestJson.put("screenshot", pendingRequests.get(0).screenshot);
                requestJson.put("product_name", pendingRequests.get(0).productName);
                requestJson.put("product_version", pendingRequests.get(0).productVersion);
                requestJson.put("product_version_code", pendingRequests.get(0).productVersionCode);
                return requestJson.toString();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    //向服务器发送请求
    public static boolean submitFeedback(String requestString) {
        HttpURLConnection urlConnection = null;
        try {
            //创建url
            URL postUrl = new URL(FeedBackUtil.getServerUrl() + "/web_feedback_wallpaper/feedback/insertdb_back.php");
            //打开连接
            urlConnection = (HttpURLConnection) postUrl.openConnection();
            //设置连接延时
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            //设置是否允许输入输出
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            //设置不用缓冲
            urlConnection.setUseCaches(false);
            //设置请求方法
            urlConnection.setRequestMethod("POST");
            //设置请求属性
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Charset", "utf-8");
            //建立实际的连接
            urlConnection.connect();
            //写流内容
            OutputStream forUpload = urlConnection.getOutputStream();
            // getBytes uses the platform default charset, and the JSON is sent unencoded as the
            // raw request body.
            forUpload.write(requestString.getBytes());
            forUpload.flush();
            forUpload.close();
            //接收处理结果
            int result = urlConnection.getResponseCode();
            //断开连接
            urlConnection.disconnect();
            if (result == 200) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
    @Override
    public void onStop(){
        super.onStop();
        //保存聊天记录到文件
        chatCache = FeedBackUtil.toJsonArray(messageList);
        // The thread writes this local reference, so the write still has the array after chatCache
        // is set to null.
        final JSONArray chatToSave = chatCache;
        Thread chatCacheThread = new Thread(new Runnable() {
            @Override
            public synchronized void run() {
                ChatFileStore.writeFile(chatToSave.toString(), ChatFileStore.getChatDir(productName),
                        "CHATDATA.txt");
                if (chatCache != null) {
                    chatCache = null;
                }
            }
        });
        chatCacheThread.start();
        try {
            //解除服务连接
            unbindService(serviceConnection);
            //注销接收器
            LocalBroadcastManager.getInstance(CameraFeedBackMoreActivity.this).unregisterReceiver(feedbackReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        try {
            if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
                selectedBitmap.recycle();
                selectedBitmap = null;
            }
        } catch (Exception e) {

        }
        if (messageList != null) {
            messageList.clear();
        }
        if (pendingRequests != null) {
            pendingRequests.clear();
        }
        pendingReply = null;
        if (messageInput != null && messageWatcher != null) {
            messageInput.removeTextChangedListener(messageWatcher);
        }
        super.onDestroy();
    }

    //返回码的处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only a successful pick for request code 1 that comes back with data.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            // 选择的是图片
            Cursor cursor = null;
            try {
                // 获得图片的uri
                Uri uri = null;
                uri = data.getData();
                // 将图片内容解析成Bitmap
                try {
                    // A failed decode is ignored and leaves selectedBitmap unchanged, so only the
                    // file name below may change.
                    selectedBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(),
                            uri);
                } catch (Exception ex) {

                }

                // 查询选择图片
                cursor = getApplicationContext().getContentResolver().query(
                        uri, new String[] {android.provider.MediaStore.Images.Media.DATA}, null, null,
                        null);

                // 光标移动至开头 获取图片路径
                cursor.moveToFirst();
                imagePath = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Images.Media.DATA));
                String pathName = new String(imagePath);
                int index = pathName.lastIndexOf("/");
                if (index != -1) {
                    pathName = pathName.substring(index + 1);
                } else {
                    pathName = null;
                }
                imagePath = pathName;
                // 设置图片名称
                currentRequest.screenshot = imagePath;
                // 设置显示图片名
                if (imagePath != null && !imagePath.equals("")) {
                    imageNameText.setText(imagePath);
                    try {
                        // Glide loads a preview at one tenth of full size and skips the disk
                        // cache.
                        Glide.with(CameraFeedBackMoreActivity.this).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).thumbnail(0.1f).into(previewImage);
                    } catch (Exception e) {

                    }
                    // Any failure above, such as a null cursor, skips the preview; the cursor is
                    // always closed in finally.
                    findViewById(R.id.image_layout).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    //返回键退出页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it uses the same exit animation as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
