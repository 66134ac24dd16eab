/*
 * Keeps shared state for the app: a local LiteOrm database of users, messages and saved-image
 * records, plus a list of configuration entries fetched from the server. Init must run first. It
 * opens the database that every persistence method uses, and it starts an asynchronous config
 * request whose result later replaces the list. Until that response arrives, or if it fails,
 * GetConfigValue and GetConfigTime answer from built-in defaults keyed by the integer constants
 * below. The user loaded or saved here is cached in a field that the network layer reads to fill
 * in the account id of its requests.
 */
package com.example.guagua.mode;

import android.content.Context;

import com.example.guagua.retrofit.RetrofitManager;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataCollectionCenter {
    /**
     * Ids 0 to 9 double as config entry ids and as the cases both lookup methods use for their
     * fallback values.
     */
    public static final int Recharge0=0;//充值5元
    public static final int Recharge1=1;//充值20元
    public static final int Recharge2=2;//充值30元
    public static final int Recharge3=3;//充值18元
    public static final int Recharge4=4;//充值68元
    public static final int Recharge5=5;//充值98元
    public static final int comperssor0=6;//点击购买
    public static final int comperssor1=7;//成功出现码
    public static final int can_recharge=8;//是否可以充值
    public static final int version=9;//当前版本号

    private  static DataCollectionCenter dataCollectionCenter;
    private LiteOrm liteOrm = null;
    /**
     * Id of the support contact that SendMsgCall addresses; nothing in this class changes it from
     * 1.
     */
    private int dbdi = 1;   //默认为客服1号
    private User user = null;
    /**
     * Starts empty, so the size checks in the lookups pick the defaults until Init's callback
     * replaces the whole list.
     */
    private List<Config> list = new ArrayList<>();

    public User getUser() {
        return user;
    }

    public int getDbdi() {
        return dbdi;
    }

    public static DataCollectionCenter getInstance(){

        // Created lazily on first call; every caller then shares this one instance and its cached
        // user and config.
        if (dataCollectionCenter==null){

            dataCollectionCenter=new DataCollectionCenter();
        }

        return dataCollectionCenter;
    }

    public void Init(Context context){
        DataBaseConfig config = new DataBaseConfig(context,"guagua.db");
        config.debugged = true;//是否在log中输出调试信息，默认为false
        config.dbVersion = 1; //非必须。用户数据库版本号
        config.onUpdateListener = null;//隐藏的API:用于监听数据库升级
        // Must be assigned before any save, query, update or delete method here runs, since they
        // all dereference it.
        liteOrm = LiteOrm.newCascadeInstance(config);
        RetrofitManager.getInstance().GetConfigCall().enqueue(new Callback<List<Config>>() {
            @Override
            public void onResponse(Call<List<Config>> call, Response<List<Config>> response) {
                // A null body leaves the previous list in place, and onFailure does nothing, so
                // the defaults stay in effect.
                if (response.body()!=null){
                    list = response.body();
                }
            }

            @Override
            public void onFailure(Call<List<Config>> call, Throwable t) {

            }
        });


    }

    /**
     * 获取折扣，id 定义见上方常量
     */
    public int GetConfigValue(int id){
        int value = 10;

        // The list size, not the presence of the id, picks the branch. With 5 entries, id 5 goes
        // to the switch and yields 98. With 6 entries, the list is scanned, and if no entry has id
        // 5 the result stays 10. If two entries share an id, the later one wins.
        if (list.size()>id){
            for (Config config:list) {
                if (config.getId()==id){
                    value = config.getValue();
                }
            }
        }else {
            switch (id){
                case Recharge0:
                    value = 5 ;
                    break;
                case Recharge1:
                    value = 20;
                    break;
                case Recharge2:
                    value = 30;
                    break;
                case Recharge3:
                    value = 18;
                    break;
                case Recharge4:
                    value = 68;
                    break;
                case Recharge5:
                    value = 98;
                    break;
                case comperssor0:
                    value = 1 ;
                    break;
                case comperssor1:
                    value =10;
                    break;
                case can_recharge:
                case version:
                    value = 0;
                    break;
                default:
                    value=10;
            }
        }
        return value;
    }

    /**
     * 获取有效天数
     */
    public int GetConfigTime(int id){
        int value = 10;
        // Same branch rule as GetConfigValue, but it reads the time field. For example, with no
        // config loaded, Recharge4 gives 180.
        if (list.size()>id){
            for (Config config:list) {
                if (config.getId()==id){
                    value = config.getTime();
                }
            }
        }else {
            switch (id){
                case Recharge0:
                    value = 100 ;
                    break;
                case Recharge1:
                    value = 500;
                    break;
                case Recharge2:
                    value = 100;
                    break;
                case Recharge3:
                    value = 30;
                    break;
                case Recharge4:
                    value = 180;
                    break;
                case Recharge5:
                    value = 365;
                    break;
                case comperssor0:
                    value = 1 ;
                    break;
                case comperssor1:
                    value =1;
                    break;
                case can_recharge:
                case version:
                    value = 0;
                    break;
                default:
                    value=10;
            }
        }
        return value;
    }

    /**
     * 是否有更新
     */
    public boolean NeedUpdate(){
        // Returns true only when the version value is neither 0 nor 1; the fallback is 0, so no
        // update is reported before config loads.
        if (GetConfigValue(version)==0)
            return false;

        if (GetConfigValue(version)==1){
            return false;
        }
        return true;
    }


    /**
     * 保存用户信息
     */
    public void SaveUser(User user){
        // Updates the in-memory user that request builders read, then persists it.
        this.user = user;
        liteOrm.save(user);
    }

    /**
     * 删除以前登录用户
     */
    public void DelUser(){
        // Clears only the table; the cached user field still holds the previous user.
        liteOrm.deleteAll(User.class);
    }

    /**
     * 加载用户信息
     */
    public User LoadUser(){
        // Takes the first stored row; if the table is empty, returns whatever is already cached,
        // which may be null.
        List<User> list = liteOrm.query(User.class);
        if (list != null && list.size()>0){
            user = list.get(0);
        }
        return user;
    }


    /**
     * 保存信息
     */
    public void SaveMsgList(List<Msg> list){
        liteOrm.save(list);
    }


    /**
     * 加载消息，根据id
     */
    public List<Msg> LoadMsgList(int dbid){
        // Matches on the owner account id and returns every message stored for it.
        return  liteOrm.query(new QueryBuilder<Msg>(Msg.class)
                .whereEquals("dbid",dbid));
    }


    /**
     * 标记已经读取信息chatdbid id信息
     */
    public void ReadMsg(int chatDbid){

        // Needs a cached user, or getDbid is called on null; selects the current user's messages
        // in the given chat.
        List<Msg> list = liteOrm.query(new QueryBuilder<Msg>(Msg.class)
                .whereEquals("dbid",user.getDbid())
                .whereAppendAnd()
                .whereEquals("chatdbid",chatDbid));

        HashMap<String, Object> values = new HashMap<>();
        values.put("readed", true);
        // Changes only the readed column of the matched rows; with ConflictAlgorithm.Fail, a
        // constraint conflict stops the update.
        liteOrm.update(list, new ColumnsValue(values), ConflictAlgorithm.Fail);
    }


    /**
     * 存储过的图片
     */
    public void SaveSavedImages(ImageSave imageSave){
        liteOrm.save(imageSave);
    }


    /**
     * 删已保存的图片
     */
    public void DelSavedImages(ImageSave imageSave){
        liteOrm.delete(imageSave);
    }

    /**
     * 图片记录
     */
    public List<ImageSave> LoadImageSave(){
        return liteOrm.query(ImageSave.class);
    }

}
