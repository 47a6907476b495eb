/*
 * Polls the feedback reply endpoint and delivers replies either to the open feedback screen or to
 * the history file. Binding starts a loop thread that posts the uid, product name and cached
 * "time" every pollIntervalMs and passes each reply to messageHandler as code 2, which
 * rebroadcasts it locally under UPDATE_ACTION. A start command posts once with code 1; its reply
 * is merged into CHATDATA.txt on a worker thread, and then the service stops itself. Everything
 * relies on requestBody and messageHandler, which the system creates through onCreate before
 * onBind or onStartCommand runs. onUnbind ends the loop, and onDestroy nulls the shared
 * collections under the service lock.
 */
package com.camera.function.main.feedback;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoolGetFeedBackService extends Service {

    public JSONArray chatArray;
    public JSONObject requestBody;
    public FeedBackMessage latestMessage;
    public List<FeedBackMessage> messageHistory;
    public Handler messageHandler;
    /**
     * 600000 ms is ten minutes between polls.
     */
    public int pollIntervalMs = 600000;
    /**
     * Static flag set to true after a code-1 reply has been merged into the history file.
     */
    public static boolean hasUpdate = false;
    public String chatJson;
    private SharedPreferences cachePrefs;
    /**
     * Checked by the poll loop before each pass and set to false by onUnbind.
     */
    private boolean polling = false;
    private Thread pollThread;
    //固定更新广播action
    public static final String UPDATE_ACTION = "feedback.intent.action.UPDATE." + CameraFeedBackMoreActivity.productName;

    public static final String SERVICE_CLASS_NAME = "com.camera.function.main.feedback.CoolGetFeedBackService";

    @Override
    public IBinder onBind(Intent intent) {
        // Starts at most one poll thread; onUnbind resets pollThread to null so a later bind
        // starts a new one.
        if (pollThread == null) {
            polling = true;
            pollThread = new Thread() {
                @Override
                public void run() {
                    //准备线程开关
                    while (polling) {
                        try {
                            //准备缓存
                            cachePrefs = getSharedPreferences("cache", 0);
                            //构建请求参数
                            try {
                                // "time" is read again on each pass, so the newest timestamp the
                                // activity stored becomes the cursor; put overwrites the keys in
                                // the shared requestBody.
                                requestBody.put("uid", FeedBackUtil.getUserId());
                                requestBody.put("product_name", CameraFeedBackMoreActivity.productName);
                                requestBody.put("time", cachePrefs.getLong("time", 0L));
                            } catch (JSONException e) {

                            }
                            //发起请求
                            postRequest(requestBody.toString(), 2);
                            //设置下一次请求间隔
                            sleep(pollIntervalMs);
                        } catch (InterruptedException e) {

                        }
                    }
                }
            };
            pollThread.start();
        }
        // A null binder is returned: the binding only controls the poll loop and exposes no
        // interface.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化全局变量
        chatArray = new JSONArray();
        requestBody = new JSONObject();
        messageHistory = new ArrayList<>();
        latestMessage = new FeedBackMessage();
        //获取缓存对象
        cachePrefs = getSharedPreferences("cache", 0);
        //构造请求参数
        try {
            requestBody.put("uid", FeedBackUtil.getUserId());
            requestBody.put("product_name", CameraFeedBackMoreActivity.productName);
            requestBody.put("time", cachePrefs.getLong("time", 0L));
        } catch (JSONException e) {

        }
        if (messageHandler == null) {
            // Service onCreate runs on the main thread, so this Handler processes results on the
            // main thread, while postRequest posts to it from worker threads.
            messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    final String reply = (String) msg.obj;
                    switch (msg.what) {
                        case 1:
                            //处理返回消息
                            if (reply != null && !reply.equals("")) {
                                //将需要的字段解析后放在全局变量中
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Takes the same lock as onDestroy, so a service already
                                        // torn down sees messageHistory as null and returns
                                        // without touching the file.
                                        synchronized (CoolGetFeedBackService.this) {
                                        if (messageHistory == null) {
                                            return;
                                        }
                                        ChatFileStore.createFile(ChatFileStore.getChatDir(CameraFeedBackMoreActivity.productName), "CHATDATA.txt");
                                        chatJson = ChatFileStore.readFile(ChatFileStore.getChatDir(CameraFeedBackMoreActivity.productName), "CHATDATA.txt");
                                        if (chatJson != null && !chatJson.equals("")) {
                                            // Stored history is loaded first, then the new replies
                                            // are inserted at index 0, so the file keeps the
                                            // newest items first; the list is emptied after
                                            // writing so the next merge starts fresh.
                                            messageHistory.addAll(FeedBackUtil.parseHistory(chatJson));
                                        }
                                        messageHistory.addAll(0, FeedBackUtil.parseReply(reply));
                                        chatArray = FeedBackUtil.toJsonArray(messageHistory);
                                        //保存文件
                                        ChatFileStore.writeFile(chatArray.toString(), ChatFileStore.getChatDir(CameraFeedBackMoreActivity.productName), "CHATDATA.txt");
                                        messageHistory.clear();
                                        hasUpdate = true;
                                        stopSelf();
                                        }
                                    }
                                }).start();
                            } else {
                                //无回复时结束本服务
                                stopSelf();
                            }
                            break;
                        // Poll results are broadcast only when the reply is non-empty; nothing is
                        // stored here, and the activity that receives them saves them in onStop.
                        case 2:
                            //发送广播
                            Intent updateIntent = new Intent(UPDATE_ACTION);
                            //判断是否有回复
                            if (reply != null && !reply.equals("")) {
                                //将返回消息封装到广播中
                                updateIntent.putExtra("data", reply);
                                //发送消息
                                LocalBroadcastManager.getInstance(CoolGetFeedBackService.this).sendBroadcast(updateIntent);
                            }
                            break;
                    }
                }
            };
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command posts once on a new thread, marked code 1 so the reply is merged into
        // the file.
        new Thread() {
            @Override
            public void run() {
                postRequest(requestBody.toString(), 1);
            }
        }.start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends the JSON to reply.php and, on HTTP 200, reads the body keeping only its last line, so
     * a body of "a" then "b" yields "b". That line is posted to messageHandler with what set to
     * the message argument. Every path returns false, so the result is seen only through the
     * handler.
     */
    public final boolean postRequest(String jsonString, int message) {
        HttpURLConnection urlConnection = null;
        OutputStream forUpload = null;
        try {
            URL postUrl = new URL(FeedBackUtil.getServerUrl() + "/web_feedback_wallpaper/feedback/reply.php");
            urlConnection = (HttpURLConnection) postUrl.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Charset", "utf-8");
            urlConnection.connect();
            forUpload = urlConnection.getOutputStream();
            forUpload.write(jsonString.getBytes());
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == 200) {
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                String reply = "";
                //只保留最后一行
                while ((line = reader.readLine()) != null) {
                    reply = line;
                }
                inputStream.close();
                forUpload.close();
                urlConnection.disconnect();
                Message msg = new Message();
                msg.what = message;
                msg.obj = reply;
                messageHandler.sendMessage(msg);
                return false;
            } else {
                return false;
            }
        } catch (IOException e) {
            return false;
        } finally {
            // The stream and the connection are closed again here, which also covers the non-200
            // and exception paths.
            if (forUpload != null) {
                try {
                    forUpload.close();
                } catch (IOException e) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        //全局开关置否，终止线程
        polling = false;
        pollThread = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放资源
        synchronized (this) {
            chatArray = null;
            latestMessage = null;
            messageHistory = null;
        }
    }
}
