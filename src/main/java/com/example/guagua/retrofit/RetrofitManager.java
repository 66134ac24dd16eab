/*
 * Builds one shared Retrofit client and offers a factory method per server action; each returns an
 * unexecuted Call that the caller must enqueue or execute. Every endpoint is the server root, and
 * the "s" query value selects the action. Most factories read the account id from the user cached
 * in DataCollectionCenter, so a user must be loaded or saved there first. Linkhttp opens a path
 * relative to the same base URL in an external viewer.
 */
package com.example.guagua.retrofit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.guagua.mode.Config;
import com.example.guagua.mode.DataCollectionCenter;
import com.example.guagua.mode.Msg;
import com.example.guagua.mode.User;
import com.example.guagua.util.FileUtils;
import com.example.guagua.util.ImgUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class RetrofitManager {
    /**
     * Prefix for user head images; it is built separately and is not derived from BASE_URL.
     */
    public final static String HTTP_GET_USERHEAD_IMG="http://www.sample-host.example/tp5/public/uploads/head/";
    /**
     * Read once at class load; the guagua.base_url system property overrides the default.
     */
    private final static String BASE_URL=System.getProperty("guagua.base_url","https://www.sample-host.example/");
    private static  Retrofit mRetrofit;
    private static RetrofitManager sInstance;

    public interface ApiConfig{
        /**
         * An absolute "/" path resolves to the host root, so any path segment in BASE_URL is
         * dropped for every endpoint.
         */
        @GET("/")
        Call<List<Config>> getConfig(@Query("s") String s);
    }

    public interface ApiUser{
        @GET("/")
        Call<User> getUser(@Query("s") String s, @Query("dbid") int dbid);
        /**
         * The account goes in the query string and the password in the form-encoded body.
         */
        @FormUrlEncoded
        @POST("/")
        Call<User> Login(@Query("s") String s, @Query("acc") String acc, @Field("pwd") String pwd);

        /**
         * The body is sent as given; UpHeadCall supplies a multipart form.
         */
        @POST("/")
        Call<User> UpHead(@Query("s") String s, @Body RequestBody image);


        @GET("/")
        Call<User> Commpressor(@Query("s") String s, @Query("dbid") int id, @Query("type") int type, @Query("count") int count, @Query("times") int times);

    }

    public interface ApiMsg{
        @GET("/")
        Call<List<Msg>> GetMsg(@Query("s") String s, @Query("dbid") int dbid);

        @GET("/")
        Call<Msg> SendMsg(@Query("s") String s, @Query("dbid") int dbid, @Query("chatdbid") int chatdbid, @Query("msg") String msg);
    }

    public interface ApiAliPay{
        @POST("/")
        Call<String> Pay(@Query("s") String s, @Query("dbid") int dbid, @Query("type") int type);
    }

    /**
     * Creation and init run once under the class lock; later calls return without locking.
     */
    public static RetrofitManager getInstance(){
        if (sInstance==null){
            synchronized (RetrofitManager.class){
                if (sInstance==null){
                    sInstance=new RetrofitManager();
                    sInstance.init();
                }
            }
        }
        return sInstance;
    }

    /**
     * Null until init has run, and every factory method below dereferences it.
     */
    public static Retrofit getRetrofit() {
        return mRetrofit;
    }

    public void init(){
        // The guard makes a repeated init call a no-op.
        if (mRetrofit==null) {


            // Connect, read and write timeouts are each 30 * 1000 ms, that is 30 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .build();

            mRetrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .baseUrl(BASE_URL)
                    .build();
        }
    }




    public Call<List<Config>> GetConfigCall(){
        ApiConfig apiConfig =   getRetrofit().create(ApiConfig.class);
        return apiConfig.getConfig("getconfig");
    }

    public Call<User> LoginCall(String acc,String pwd){
        ApiUser apiUser = getRetrofit().create(ApiUser.class);
        return apiUser.Login("login",acc,pwd);
    }

    /**
     * 获取最新的个人信息
     */
    public Call<User> GetUserCall(int dbid){
        ApiUser apiUser = getRetrofit().create(ApiUser.class);
        return apiUser.getUser("getuser",dbid);
    }

    /**
     * 上传用户头像
     */
    public Call<User> UpHeadCall(Context context,Uri pictureUri) throws IOException {
        // Resolves the content Uri to a file path, then writes a compressed copy named head.jpg.
        String oldPath = FileUtils.getFilePath(context, pictureUri);
        // 压缩图片
        File f = ImgUtils.compressQuality(context, oldPath, "head.jpg", ImgUtils.Sample.Nomal, 0);

        // If compression yields no file, no request is built and null is returned, so callers must
        // check for null.
        if (f!=null) {
            MediaType mediaType = MediaType.parse("multipart/form-data; charset=utf-8");
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("dbid", String.valueOf(DataCollectionCenter.getInstance().getUser().getDbid()))
                    .addFormDataPart("image", "headimg", RequestBody.create(mediaType, f))
                    .build();
            ApiUser apiUser = getRetrofit().create(ApiUser.class);
            return apiUser.UpHead("uploadheadimg", body);
        }
        return null;
    }

    /**
     *
     * @param id 权益id
     * @param count 抽多少张
     * @param times 第几次抽
     */
    public Call<User> CommpressorCall(int id,int count,int times){
        ApiUser apiUser = getRetrofit().create(ApiUser.class);
        // The entitlement id is sent as the "type" parameter, and the cached user's id is sent as
        // "dbid".
        return apiUser.Commpressor("commpressor",DataCollectionCenter.getInstance().getUser().getDbid(),id,count,times);
    }

    /**
     * 获取最新的消息
     */
    public Call<List<Msg>> GetMsgsCall(){
        ApiMsg apiMsg = getRetrofit().create(ApiMsg.class);
        return apiMsg.GetMsg("getmsg",DataCollectionCenter.getInstance().getUser().getDbid());
    }


    /**
     * 用于像指定的客服发送消息
     */
    public Call<Msg> SendMsgCall(String msg){
        ApiMsg apiMsg = getRetrofit().create(ApiMsg.class);
        // The sender is the cached user, and the recipient is DataCollectionCenter's contact id, 1
        // by default.
        return apiMsg.SendMsg("putmsg",DataCollectionCenter.getInstance().getUser().getDbid(),
                DataCollectionCenter.getInstance().getDbdi(),msg);
    }


    /**
     * 发起支付宝支付
     */
    public Call<String> PayCall(int type){
        ApiAliPay apiAliPay = getRetrofit().create(ApiAliPay.class);
        return apiAliPay.Pay("alipay",DataCollectionCenter.getInstance().getUser().getDbid(),type);
    }


    /**
     * 转发到指定链接
     */
    public void Linkhttp( Activity activity,String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The url is appended directly, so with a base ending in "/" a value such as "a/b" opens
        // base + "a/b"; startActivity throws if no app handles the intent.
        intent.setData(Uri.parse(RetrofitManager.BASE_URL+url));
        activity.startActivity(intent);
    }



}
