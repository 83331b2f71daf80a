/*
 * Screen for creating and editing one user profile, saving it through an ORMLite DAO and sending
 * bind, delete and update commands to a Bluetooth LE scale. onCreate inflates the layout, wires
 * every clickable view to onClick and registers userDataReceiver. The save button builds or
 * refreshes ubean from the form widgets and creates or updates its row. The bind, delete and
 * update buttons encode ubean into a hex command and write it to the shared characteristic in
 * BluetoothConstant; the scale's reply comes back as a broadcast that the receiver persists.
 * Shared state (ubean, userdao, saved, isNeedUpdateUI, scaletype, photo) ties these paths
 * together, and onDestroy broadcasts a refresh only if a database write succeeded.
 */
package com.evvitor.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvitor.bluetooth.ble.BlEProxHelper;
import com.evvitor.bluetooth.ble.BluetoothConstant;
import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserInfoBean;
import com.evvitor.util.ImageUtil;
import com.evvitor.util.SharedPreferencesUtil;
import com.evvitor.util.StringUtils;
import com.evvitor.util.ToolUtil;
import com.evvitor.util.UID;
import com.evvitor.util.UtilTooth;
import com.evvitor.view.RoundImageView;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

public class DataSet extends Activity implements View.OnClickListener {
    private static final String TAG = "DataSet";

    ArrayAdapter<String> adapter;
    // 个人信息标题
    private TextView personalinfo;
    private Spinner spinner_sex;
    private TextView fat_tv;
    private TextView weight_tv;
    private ImageView weightlog;
    private ImageView fatlog;
    private EditText username;
    private Spinner spinner_height;
    private Spinner spinner_athlete;
    private TextView usergrouptext;
    private TextView birthdaytext;
    private RoundImageView headicon;

    // 返回，保存数据
    private ImageButton btn1;
    private TextView btn2;
    private ImageButton btn3;
    private ImageButton delBtn;
    private ImageButton updBtn;
    /**
     * Set to true only after a successful database write; onDestroy reads it to decide whether to
     * send the com.health.main.updateuser broadcast.
     */
    boolean isNeedUpdateUI = false;
    /**
     * Chooses between create (first save) and update (later saves) of ubean; reset to false when a
     * save throws SQLException, so the next press tries create again.
     */
    private boolean saved = false;
    // 获得用户修改的头像
    private Bitmap headBitmap;

    // 选择生日
    private RelativeLayout birthdayButton;

    /**
     * Fetched lazily from UtilConstants.dbHelper by each path that needs it, so no path depends on
     * another having run first.
     */
    Dao<UserInfoBean, Integer> userdao = null;

    /**
     * In this class ubean is only created by the save branch, so the bind, update and delete
     * buttons report a blank user until the profile has been saved once.
     */
    UserInfoBean ubean = null;

    private LinearLayout delUpdateLay = null;

    /**
     * Active only between onCreate and onDestroy, and handles exactly the two actions listed in
     * makeUserUpdateIntentFilter.
     */
    private final BroadcastReceiver userDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.health.user.bind.success".equals(action)) {
                String data = intent.getStringExtra("com.health.bluetooth.le.EXTRA_DATA");
                // If either the extra or ubean is missing, nothing is stored and BindDialog is not
                // opened; only the log line below runs.
                if (data != null && ubean != null) {
                    if(StringUtils.isNumeric(data)){
                        int group = Integer.parseInt(data);
                        // Only groups 1 through 8 are stored; e.g. "3" saves group "3" and shows
                        // "(P3)", while "0", "9" or non-numeric text only shows the toast, with no
                        // database write.
                        if(group > 0 && group < 9){
                            ubean.setUsergroup(data);
                            ubean.setMacaddress(BluetoothConstant.mDeviceAddress);
                            ubean.setBingtime(UtilTooth.dateTimeChange(new Date()));
                            ubean.setIssync(0);
                            try {
                                if(userdao == null){
                                    userdao = UtilConstants.dbHelper.getUserinfoDao();
                                }
                                // Persists the group, the current device address, the bind time
                                // and issync 0 together; if this throws, the UI is not switched
                                // and isNeedUpdateUI stays unchanged.
                                userdao.update(ubean);
                                //更新UI
                                if(ubean != null && !"".equals(ubean.getUsergroup())){
                                    // After a bind the bind button is hidden and the delete/update
                                    // row (t7) is shown instead.
                                    usergrouptext.setVisibility(View.VISIBLE);
                                    usergrouptext.setText("(P"+data+")");
                                    btn3.setVisibility(View.GONE);
                                    delUpdateLay.setVisibility(View.VISIBLE);
                                }
                                isNeedUpdateUI = true;
                            } catch (SQLException e) {
                                Log.e(TAG, "用户绑定成功,但更新数据库失败");
                                Toast.makeText(DataSet.this, R.string.userbindsuccessful, 3000).show();
                            }
                        }else{
                            Toast.makeText(DataSet.this, R.string.userbindsuccessful, 3000).show();
                        }
                    }else{
                        Toast.makeText(DataSet.this, R.string.userbindsuccessful, 3000).show();
                    }
                    // Opened whenever data and ubean are non-null, whatever the group value or the
                    // database outcome.
                    Intent bindDialogIntent = new Intent(DataSet.this, BindDialog.class);
                    startActivity(bindDialogIntent);
                }
                Log.e(TAG, "绑定成功后接收到称端数据：" + data);
            }else if ("com.health.user.update.success".equals(action)) {
                if(ubean != null){
                    try {
                        if(userdao == null){
                            userdao = UtilConstants.dbHelper.getUserinfoDao();
                        }
                        // Copies the form into ubean before writing, so the row matches what the
                        // update command sent. updateUser returns early on a blank name, leaving
                        // ubean unchanged, and this update still runs.
                        updateUser();
                        userdao.update(ubean);
                        // Shares the refreshed bean through a global, so other screens see the
                        // edit without reloading.
                        UtilConstants.CURRENT_USER = ubean;
                        isNeedUpdateUI = true;
                        Toast.makeText(DataSet.this, R.string.userupdatesuccessful, 3000).show();
                    } catch (SQLException e) {
                        Log.e(TAG, "用户更新成功,但更新数据库失败");
                        Toast.makeText(DataSet.this, R.string.userupdatesuccess_but, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before Initview, because every findViewById there needs the inflated layout.
        setContentView(R.layout.dataadd);

        Initview();
        // Registered after the views are bound, because the receiver writes to usergrouptext, btn3
        // and delUpdateLay.
        registerReceiver(userDataReceiver, makeUserUpdateIntentFilter());
    }

    /**
     * Binds views and listeners, sizes the title by language, applies the shared typeface and
     * loads the stored scale MAC and bind time into UtilConstants globals.
     */
    private void Initview() {
        birthdaytext = (TextView) findViewById(R.id.birthday);
        usergrouptext = (TextView) findViewById(R.id.usergroup);

        fat_tv = (TextView) findViewById(R.id.fat_tv);//脂肪
        weight_tv = (TextView) findViewById(R.id.weight_tv);//体重
        username = (EditText) findViewById(R.id.name);
        personalinfo = (TextView) findViewById(R.id.user_title);
        weightlog = (ImageView) findViewById(R.id.weightlog);//体重前打勾
        fatlog = (ImageView) findViewById(R.id.fatlog);//脂肪前打勾

        // Title is 22sp when ToolUtil.isZh() is true and 14sp otherwise.
        if(ToolUtil.isZh()){
            personalinfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }else{
            personalinfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        btn1 = (ImageButton) findViewById(R.id.back);
        btn2 = (TextView) findViewById(R.id.save);
        btn3 = (ImageButton) findViewById(R.id.bind);
        delBtn = (ImageButton) findViewById(R.id.delete_btn);
        updBtn = (ImageButton) findViewById(R.id.update_btn);

        headicon = (RoundImageView) findViewById(R.id.headicon);
        headicon.setOnClickListener(this);
        spinner_sex = (Spinner) findViewById(R.id.sex);
        spinner_height = (Spinner) findViewById(R.id.height);
        spinner_athlete = (Spinner) findViewById(R.id.isathlete);
        delUpdateLay = (LinearLayout) findViewById(R.id.t7);
        birthdayButton = (RelativeLayout) findViewById(R.id.t4);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        updBtn.setOnClickListener(this);
        delBtn.setOnClickListener(this);
        btn3.setOnClickListener(this);
        birthdayButton.setOnClickListener(this);

        fat_tv.setOnClickListener(this);
        weight_tv.setOnClickListener(this);
        weightlog.setOnClickListener(this);
        fatlog.setOnClickListener(this);

        birthdaytext.setTypeface(UtilConstants.typeFace);
        username.setTypeface(UtilConstants.typeFace);
        btn2.setTypeface(UtilConstants.typeFace);

        // The preferences helper is created once and then shared through UtilConstants by later
        // callers.
        if (UtilConstants.su == null) {
            UtilConstants.su = new SharedPreferencesUtil(this);
        }
        // Missing keys fall back to "", so BLE_MAC and BLE_BINGTIME are never null after this.
        UtilConstants.BLE_MAC = (String) UtilConstants.su.readbackUp("healscale", "mac", "");
        UtilConstants.BLE_BINGTIME = (String) UtilConstants.su.readbackUp("healscale", "bingtime", "");
    }

    /**
     * Each action here must match a branch in userDataReceiver; an action added only on one side
     * is either never received or silently ignored.
     */
    private static IntentFilter makeUserUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.health.user.bind.success");
        intentFilter.addAction("com.health.user.update.success");
        return intentFilter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "bind user broadcat**");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "unbind user broadcat**");
        // Unregisters the receiver registered in onCreate; the refresh broadcast follows only if
        // this screen changed the database.
        unregisterReceiver(userDataReceiver);
        if(isNeedUpdateUI){
            Intent intentS = new Intent("com.health.main.updateuser");
            sendBroadcast(intentS);
        }
    }

    /**
     * Default "cf" matches the weight option; the weight_tv/fat_tv clicks switch it between "cf"
     * and "bf", and save/updateUser copy it into the bean.
     */
    private String scaletype = "cf";
    /**
     * Holds the file name returned by ImageUtil.saveBitmap in onActivityResult; save writes it
     * even when empty, while updateUser keeps the old photo unless this is non-blank.
     */
    private String photo = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // 返回
                finish();
                break;
            case R.id.save:
                // 保存用户信息

                String name = username.getText().toString();
                // getSelectedItem() is called without a null check, so both spinners must have a
                // selection here.
                String height = spinner_height.getSelectedItem().toString();
                String sex = spinner_sex.getSelectedItem().toString();
                String birth = birthdaytext.getText().toString();

                try {
                    // break leaves the switch case, so nothing is saved and ubean is not created
                    // for a blank name.
                    if(name == null || "".equals(name.trim())){
                        Toast.makeText(DataSet.this, "请输入姓名", Toast.LENGTH_LONG).show();
                        break;
                    }
                    name = name.trim();
                    if(userdao == null){
                        userdao = UtilConstants.dbHelper.getUserinfoDao();
                    }
                    // The bean and its generated userno are made once; later saves reuse the same
                    // object, so update hits the same row.
                    if(ubean == null){
                       ubean = new UserInfoBean();
                        //产生用户编号
                        ubean.setUserno(UID.getUserID());
                    }

                    ubean.setUsername(name);
                    ubean.setScaletype(scaletype);
                    if(UtilConstants.REGISTER != null){
                        ubean.setUcode(UtilConstants.REGISTER.getUcode());
                    }
                    // e.g. "170cm" becomes "170" and then 170; any other non-numeric label throws
                    // NumberFormatException, which the SQLException catch does not handle.
                    if(height != null && !"".equals(height)){
                        if(height.contains("CM")||height.contains("cm")){
                            height = height.replace("cm", "").replace("CM", "");
                        }
                        ubean.setHeight(Integer.parseInt(height));
                    }
                    // Sex is 0 for 男/man/male and 1 for 女/woman/female; any other label leaves the
                    // previous value.
                    if(sex != null && !"".equals(sex)){
                        if("男".equals(sex)||"man".equalsIgnoreCase(sex)||"male".equalsIgnoreCase(sex)){
                            ubean.setSex(0);
                        }else if("女".equals(sex)||"woman".equalsIgnoreCase(sex)||"female".equalsIgnoreCase(sex)){
                            ubean.setSex(1);
                        }
                    }

                    if(birth != null && !"".equals(birth)){
                        ubean.setBirthday(birth);
                    }
                    // Age is computed from the stored birthday parsed as yyyy-MM-dd; the date
                    // picker writes unpadded values such as "1990-3-5".
                    if(ubean.getBirthday() != null){
                        ubean.setAge(ToolUtil.getAgeByBirthday(ToolUtil.StringToDate(ubean.getBirthday(),"yyyy-MM-dd")));
                    }
                    ubean.setPhoto(photo);
                    ubean.setLastuptime(UtilTooth.dateTimeChange(new Date()));
                    // Save always sets group "1", the current device address and a fresh bind
                    // time, so a bean saved here has a non-empty group and the bind branch answers
                    // that the user is already bound.
                    ubean.setUsergroup("1");
                    ubean.setMacaddress(BluetoothConstant.mDeviceAddress);
                    ubean.setBingtime(UtilTooth.dateTimeChange(new Date()));
                    ubean.setIssync(0);

                    // Level, unit and target weight are reset on every save; the athlete spinner
                    // is read only by updateUser.
                    ubean.setLevel(0);
                    ubean.setUnit(UtilConstants.KG_DANWEI_CODE);
                    ubean.setTargetweight(0);
                    // Both branches show the same toast and set isNeedUpdateUI, so the main screen
                    // refreshes after either a create or an update.
                    if(userdao != null){
                        if(!saved){
                            userdao.create(ubean);
                            Toast.makeText(DataSet.this, R.string.usersavesuccess, 3000).show();
                            saved = true;
                            isNeedUpdateUI = true;
                            Log.e(TAG, "save use success:="+ubean.getUsername());
                        }else{
                            userdao.update(ubean);
                            Toast.makeText(DataSet.this, R.string.usersavesuccess, 3000).show();
                            saved = true;
                            isNeedUpdateUI = true;
                        }
                    }
                } catch (SQLException e) {
                    // Clearing saved makes the next press use create again.
                    saved = false;
                    Toast.makeText(DataSet.this, "2131362089"+e.getMessage(), 3000).show();
                    Log.e(TAG, "save use failed:="+e.getMessage());
                }
                break;
            case R.id.headicon:
                // 更改头像
                Intent intent = new Intent(DataSet.this, HeadIconSet.class);
                // Request code 8; onActivityResult checks resultCode 8, not requestCode.
                startActivityForResult(intent, 8);
                break;
            case R.id.t4:
                // The picker opens on today's date; its month is zero-based, so picking 5 March
                // 1990 gives month 2 and the text "1990-3-5".
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        String birthday = year + "-" + (month + 1) + "-" + dayOfMonth;
                        birthdaytext.setText(birthday);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.weight_tv:

                // Weight-only mode ("cf") checks weightlog and unchecks fatlog; the fat_tv case
                // below does the reverse for "bf".
                scaletype = "cf";
                weightlog.setBackground(getResources().getDrawable(R.drawable.choice_che));
                fatlog.setBackground(getResources().getDrawable(R.drawable.choice_no));
                break;
            case R.id.fat_tv:

                scaletype = "bf";
                weightlog.setBackground(getResources().getDrawable(R.drawable.choice_no));
                fatlog.setBackground(getResources().getDrawable(R.drawable.choice_che));
                break;
            case R.id.bind:
                //用户绑定
                if (ubean != null) {
                    if(ubean.getUsergroup() == null || "".equals(ubean.getUsergroup())){
                        if (BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.selectCharacteristic != null) {
                            String cmds = BlEProxHelper.formBindUser(ubean, BluetoothConstant.mDeviceAddress);
                            Log.e(TAG, "绑定称发送指令::" + cmds);
                            // The hex command is turned into bytes, set on the shared
                            // characteristic and written; the scale's answer arrives as
                            // com.health.user.bind.success and is stored by userDataReceiver.
                            byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
                            BluetoothConstant.selectCharacteristic.setValue(dataArray);
                            BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
                            Toast.makeText(DataSet.this, R.string.binduserdata_sent, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(DataSet.this, R.string.userhasbind, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DataSet.this, R.string.binduseris_blank, 3000).show();
                }
                break;
            case R.id.delete_btn:
                //用户删除
                if (BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.selectCharacteristic != null) {
                    if (ubean != null) {
                        if (ubean.getUsergroup() != null && !"".equals(ubean.getUsergroup())) {
                            if (BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.selectCharacteristic != null) {
                                String cmds = BlEProxHelper.formDeleteUser(ubean, BluetoothConstant.mDeviceAddress);
                                Log.e(TAG, "删除用户已向称发送指令::" + cmds);
                                byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
                                BluetoothConstant.selectCharacteristic.setValue(dataArray);
                                BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
                                Toast.makeText(DataSet.this, R.string.deleteuserdata_sent, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(DataSet.this, R.string.deleteuseris_blank, 3000).show();
                    }
                } else {
                    Toast.makeText(DataSet.this, R.string.deleteuser_before, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.update_btn:
                //用户更新
                if (BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.selectCharacteristic != null) {
                    if (ubean != null) {
                        //更新本地数据
                        if (BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.selectCharacteristic != null) {
                            updateUser();
                            String cmds = BlEProxHelper.formUpdateUser(ubean, BluetoothConstant.mDeviceAddress);
                            Log.e(TAG, "更新用户已向称发送指令::" + cmds);
                            byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
                            BluetoothConstant.selectCharacteristic.setValue(dataArray);
                            BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
                            Toast.makeText(DataSet.this, R.string.updateuserdata_sent, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DataSet.this, R.string.updateuseris_blank, 3000).show();
                    }
                } else {
                    Toast.makeText(DataSet.this, R.string.updateuser_before, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Copies the form widgets into ubean without writing to the database; callers must persist it
     * and must ensure ubean is non-null, which both call sites check first.
     */
    private void updateUser(){
        String name = username.getText().toString();
        String height = spinner_height.getSelectedItem().toString();
        String sex = spinner_sex.getSelectedItem().toString();
        String birth = birthdaytext.getText().toString();
        String athlete = spinner_athlete.getSelectedItem().toString();

        try {
            if(name == null || "".equals(name.trim())){
                Toast.makeText(DataSet.this, R.string.usernameisnot_blank, Toast.LENGTH_LONG).show();
                return;
            }
            name = name.trim();
            if(userdao == null){
                userdao = UtilConstants.dbHelper.getUserinfoDao();
            }

            ubean.setIssync(0);
            ubean.setUsername(name);
            ubean.setScaletype(scaletype);
            if(height != null && !"".equals(height)){
                if(height.contains("CM")||height.contains("cm")){
                    height = height.replace("cm", "").replace("CM", "");
                }
                ubean.setHeight(Integer.parseInt(height));
            }
            if(sex != null && !"".equals(sex)){
                if("男".equals(sex)||"man".equalsIgnoreCase(sex)||"male".equalsIgnoreCase(sex)){
                    ubean.setSex(0);
                }else if("女".equals(sex)||"woman".equalsIgnoreCase(sex)||"female".equalsIgnoreCase(sex)){
                    ubean.setSex(1);
                }
            }
            // Athlete level is 0 for 否/no and 1 for 是/yes; any other label keeps the previous
            // level.
            if(athlete != null && !"".equals(athlete)){
                if("否".equals(athlete)||"no".equalsIgnoreCase(athlete)){
                    ubean.setLevel(0);
                }else if("是".equals(athlete)||"yes".equalsIgnoreCase(athlete)){
                    ubean.setLevel(1);
                }
            }
            // Keeps the existing photo unless a new head icon was chosen on this screen.
            if(photo != null && photo.trim().length() > 0){
                ubean.setPhoto(photo);
            }

            if(birth != null && !"".equals(birth)){
                ubean.setBirthday(birth);
            }
            if(ubean.getBirthday() != null){
                ubean.setAge(ToolUtil.getAgeByBirthday(ToolUtil.StringToDate(ubean.getBirthday(),"yyyy-MM-dd")));
            }
            ubean.setLastuptime(UtilTooth.dateTimeChange(new Date()));
        } catch (SQLException e) {
            Toast.makeText(DataSet.this, "2131362072"+e.getMessage(), 3000).show();
            Log.e(TAG, "update use failed:="+e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks the result code 8 set by HeadIconSet and reads the bitmap from data without a
        // null check; the returned path in photo is saved only at the next save or update.
        if (resultCode == 8) {
            headBitmap = (Bitmap) data.getParcelableExtra("headicon");
            headicon.setImageBitmap(headBitmap);

            photo = ImageUtil.saveBitmap("/userimage/", UID.getImage(), headBitmap);
            Log.e(TAG, "生成图片文件名:"+photo);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home finishes the activity and then falls through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
