/*
 * Shows the current user's most recent weighing record on the main screen and lets the user share
 * it, open detail pages, add a manual weight or bind the scale over Bluetooth. onCreateView builds
 * the screen, then intiUI loads the newest record for the user in UtilConstants.CURRENT_USER
 * through UserWeightRecordService and hands it to updateUIFace. updateUIFace formats each value
 * for the user's unit code, turns the BMI gauges, sets the change arrow, fills the drawer list and
 * shows one of three scale layouts. It then calls refreshStatus, which tags each body measure as
 * low, standard or high. urecord holds the record last shown and is read by the share and detail
 * handlers, while utmprecord is queried again on each share tap and read by getShareURL.
 */
package com.evvitor.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.SlidingDrawer.OnDrawerScrollListener;
import android.widget.TextView;
import android.widget.Toast;

import com.evvitor.bluetooth.ble.BlEProxHelper;
import com.evvitor.bluetooth.ble.BluetoothConstant;
import com.evvitor.constants.HttpUrlHelper;
import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.service.UserWeightRecordService;
import com.evvitor.util.StringUtils;
import com.evvitor.util.ToolUtil;
import com.evvitor.util.UnitTools;
import com.evvitor.util.UtilTooth;
import com.evvitor.view.ProgressCircle;
import com.evvitor.view.ShowSharePage;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 主活动界面第一页
 */
public class Fragmentone extends Fragment {

	/**
	 * Log tag, used when the Bluetooth bind handler logs the command it is about to write.
	 */
	private static final String TAG = "Fragmentone";

	// 自定义菜单的相关设置
	private ImageButton imgBtnMenu = null;
	/**
	 * Drawer holding the expandable list of body measures; its open and close listeners swap the
	 * icon on imgBtnMenu.
	 */
	private SlidingDrawer mDrawer;
	/**
	 * The four weight views and three unit views are always written together, by updateUIFace for
	 * a stored record and by onlyRefreshWeight for a live weight, so a new unit branch has to set
	 * all seven.
	 */
	private TextView weight_tv, weight_tv2,target_tv_danwei, weight_tv3, text_weight2, water_tv, bone_tv, musle_tv,
			compare_tv, bmi_tv, fatrate_tv, weight_tv_danwei,
			weight_tv_danwei2, weight_tv_danwei3, bodyfat_tv,target_tv;
	/**
	 * bmivalue02 and bmivalue03 hold the "BMI:" labels, and bmistr01 and bmistr02 hold the advice
	 * text that refreshStatus picks from the BMI band.
	 */
	private TextView bmivalue02,bmivalue03,bmistr01,bmistr02;
	/**
	 * Gauge needles that refreshArrowPosition02/03 rotate to the BMI angle and
	 * setDefaultArrowPosition02/03 return to 0 degrees.
	 */
	private ImageView img_bmiangle02,img_bmiangle03;
	/**
	 * Its background switches between the up and down arrow images, following the sign of the
	 * weight change.
	 */
	private ImageButton compare_btn = null;
	/**
	 * Progress ring stepped by runnable after the view is created.
	 */
	private ProgressCircle seekCircle = null;
	private ImageView bmi_img, fat_img;

	/**
	 * Each frame opens DetailStatus with its own index, 0 to 4, and with the tag "0", "1" or "2"
	 * that refreshStatus last stored on it.
	 */
	private View bmistatus_frame,bodyfatstatus_frame,muslestatus_frame,bonestatus_frame,waterstatus_frame;
	private ImageView bmistatus_img,bodyfatstatus_img,muslestatus_img,bonestatus_img,waterstatus_img;
	private TextView bmistatus_title,bodyfatstatus_title,muslestatus_title,bonestatus_title,waterstatus_title;

	/**
	 * Created in initControls; updateUIFace skips the drawer list while it is null.
	 */
	private MyExpandableListAdapter adapter = null;
	/**
	 * Root of the inflated layout; it stays null until onCreateView, which is how reflushUI tells
	 * whether the views exist.
	 */
	private View view = null;
	private Context context;

	/**
	 * Fetched from UtilConstants.dbHelper on first use, then reused by intiUI and by the three
	 * share handlers.
	 */
	public Dao<UserWeightRecordBean, Integer> recorddao = null;
	private UserWeightRecordService recordService = null;
	/**
	 * Record currently on screen; updateUIFace assigns it last, and the share button and
	 * showDetailStatus do nothing useful while it is null.
	 */
	private UserWeightRecordBean urecord = null;
	/**
	 * Record queried fresh on each share tap; getShareURL reads its measure time, so the tap
	 * handler must set it before building the URL.
	 */
	private UserWeightRecordBean utmprecord = null;

	private int ScaleTimes = 1;
	private int ScaleAngle = -60;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.fargmentone, container, false);
		// Order matters. initView finds the views, initControls creates the adapter and the
		// Bluetooth button, then intiUI fills them. Swapping these would hit null views or leave the
		// drawer list unfilled.
		initView(view);
		initControls(view);
		intiUI();
		// First progress step runs 400 ms after the view is built.
		handler.postDelayed(runnable, 400);
		return view;
	}

	/**
	 * Progress value fed to seekCircle; runnable raises it in steps of 2.
	 */
	private int progress = 0;
	Handler handler = new Handler();
	/**
	 * Each run adds 2 and reschedules itself 400 ms later while progress is at most 20. From 0
	 * that gives 2, 4 … 22, eleven updates, the last about 4.4 s after the first post; the run
	 * that finds 22 stops the chain.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (progress <= 20) {
				progress += 2;
				seekCircle.updateProgress(progress);
				handler.postDelayed(runnable, 400);
			}
		}
	};

	//刷新蓝牙图标
	public void updatBleIcon(boolean conned)
	{
		if(conned)
		{
			if(blutoothButton!=null)
			{
				blutoothButton.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(blutoothButton!=null)
			{
				blutoothButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reloads the record only once the layout exists, because intiUI writes into views that
	 * initView looks up.
	 */
	public void  reflushUI()
	{
		if(view!=null)
		{
			intiUI();
		}
	}

	/**
	 * Reads the newest record for the user's number and scale type and draws it. With no current
	 * user nothing is queried and the screen keeps what it showed. A SQLException is printed and
	 * the screen is left unchanged.
	 */
	private void intiUI() {
		try {
				if (UtilConstants.CURRENT_USER != null) {
					// 查询得到本用户在本地最后的一条体重记录
					if (recorddao == null) {
						// The DAO and service are created only once and kept in fields, so
						// repeated refreshes reuse them.
						recorddao = UtilConstants.dbHelper.getRecordDao();
					}
					if (recordService == null) {
						recordService = new UserWeightRecordService(recorddao);
					}
					// A null result means the user has no record for this scale type; updateUIFace
					// then shows dashes and placeholder values.
					urecord = recordService.queryUserLastRecord(UtilConstants.CURRENT_USER.getUserno(), UtilConstants.CURRENT_USER.getScaletype());
					// 更新UI
					updateUIFace(urecord);
				}

		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Found in initControls; updatBleIcon checks it for null because it may be called earlier.
	 */
	private ImageButton blutoothButton = null;

	@SuppressWarnings("deprecation")
	private void initView(View view) {

		img_bmiangle02=(ImageView)view.findViewById(R.id.img_bmiangle02);
		img_bmiangle03=(ImageView)view.findViewById(R.id.img_bmiangle03);
		frame_cache01= view.findViewById(R.id.frame_cache01);
		// With the drawing cache on, the share handlers can call buildDrawingCache and
		// getDrawingCache to get a bitmap of the frame as it is drawn.
		frame_cache01.setDrawingCacheEnabled(true);
		frame_cache02= view.findViewById(R.id.frame_cache02);
		frame_cache02.setDrawingCacheEnabled(true);
		frame_cache03= view.findViewById(R.id.frame_cache03);
		frame_cache03.setDrawingCacheEnabled(true);

		// 分享数据
		share_bodyfatscale = (TextView) view.findViewById(R.id.share_bodyfatscale);
		share_bodyfatscale.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Cleared first so that a failed or skipped query leaves it null and the share is
				// not attempted.
				utmprecord = null;
				try {
					if (UtilConstants.CURRENT_USER != null) {
						if (recorddao == null) {
							recorddao = UtilConstants.dbHelper.getRecordDao();
						}
						if (recordService == null) {
							recordService = new UserWeightRecordService(recorddao);
						}
						// The record is queried again at tap time rather than read from urecord,
						// so the share uses whatever is newest in the database.
						utmprecord = recordService.queryUserLastRecord(UtilConstants.CURRENT_USER.getUserno(), UtilConstants.CURRENT_USER.getScaletype());
					}
				} catch (SQLException ex) {
					utmprecord = null;
				}
				// Sharing needs a registered account, a current user and a record; if any is
				// missing the tap does nothing and shows no message.
				if (UtilConstants.REGISTER != null && UtilConstants.CURRENT_USER != null && utmprecord != null) {
					String userno = utmprecord.getUserno();
					// A record with no user number, an empty one, or issync equal to 0 gets the
					// nosyncrecord toast instead of a share.
					if (userno == null || userno.equals("") || utmprecord.getIssync() == 0) {
						Toast.makeText(getActivity(),R.string.nosyncrecord, 3000).show();
					} else {
						// getShareURL reads utmprecord, which was set just above, so these steps
						// must stay after the query.
						String strTitle = getShareTitle();
						String strURL = getShareURL(userno);
						// Rebuilds the cache so the bitmap matches the frame as currently drawn,
						// not an earlier state.
						frame_cache01.buildDrawingCache();
						Bitmap bitmap = frame_cache01.getDrawingCache();
						String strContent = getShareContent(utmprecord, getActivity());
						shareToThird(bitmap, strURL, strTitle,strContent);
					}
				}
			}
		});


		// 分享数据
		share_bathroomscale = (TextView) view.findViewById(R.id.share_bathroomscale);
		// Same flow as the body-fat share, but for the bathroom scale layout and frame_cache02.
		share_bathroomscale.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				utmprecord = null;
				try {
					if (UtilConstants.CURRENT_USER != null) {
						if (recorddao == null) {
							recorddao = UtilConstants.dbHelper.getRecordDao();
						}
						if (recordService == null) {
							recordService = new UserWeightRecordService(recorddao);
						}
						utmprecord = recordService.queryUserLastRecord(UtilConstants.CURRENT_USER.getUserno(), UtilConstants.CURRENT_USER.getScaletype());
					}
				} catch (SQLException ex) {
					utmprecord = null;
				}
				if (UtilConstants.REGISTER != null && UtilConstants.CURRENT_USER != null && utmprecord != null) {
					String userno = utmprecord.getUserno();
					if (userno == null || userno.equals("") || utmprecord.getIssync() == 0) {
						Toast.makeText(getActivity(), R.string.nosyncrecord, 3000).show();
					} else {
						String strTitle = getShareTitle();
						String strURL = getShareURL(userno);
						frame_cache02.buildDrawingCache();
						Bitmap bitmap = frame_cache02.getDrawingCache();
						String strContent = getShareContent(utmprecord, getActivity());
						shareToThird(bitmap, strURL, strTitle,strContent);
					}
				}
			}
		});

		// Share button for the manual layout; it snapshots frame_cache03.
		share_manualscale = (TextView) view.findViewById(R.id.share_manualscale);
		share_manualscale.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				utmprecord = null;
				try {
					if (UtilConstants.CURRENT_USER != null) {
						if (recorddao == null) {
							recorddao = UtilConstants.dbHelper.getRecordDao();
						}
						if (recordService == null) {
							recordService = new UserWeightRecordService(recorddao);
						}
						utmprecord = recordService.queryUserLastRecord(UtilConstants.CURRENT_USER.getUserno(), UtilConstants.CURRENT_USER.getScaletype());
					}
				} catch (SQLException ex) {
					utmprecord = null;
				}
				if (UtilConstants.REGISTER != null && UtilConstants.CURRENT_USER != null && utmprecord != null) {
					String userno = utmprecord.getUserno();
					// Unlike the other two share handlers, this one does not look at issync, so a
					// manual record is shared whenever it carries a non-empty user number.
					if (userno == null || userno.equals("")) {
						Toast.makeText(getActivity(),R.string.nosyncrecord, 3000).show();
					} else {
						String strTitle = getShareTitle();
						String strURL = getShareURL(userno);
						frame_cache03.buildDrawingCache();
						Bitmap bitmap = frame_cache03.getDrawingCache();
						String strContent = getShareContent(utmprecord, getActivity());
						shareToThird(bitmap, strURL, strTitle,strContent);
					}
				}
			}
		});

		//人体参数
		bmivalue02 = (TextView) view.findViewById(R.id.bmivalue02);
		// Both BMI labels receive the same text from updateUIFace and onlyRefreshWeight.
		bmivalue03 = (TextView) view.findViewById(R.id.bmivalue03);
		bmistr01 = (TextView) view.findViewById(R.id.bmistr01);
		bmistr02 = (TextView) view.findViewById(R.id.bmistr02);

		bmistatus_frame =  view.findViewById(R.id.bmistatus_frame);
		// The tag is read at click time, so the detail page gets the status from the latest
		// refreshStatus run.
		bmistatus_frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 is BMI, 1 body fat, 2 muscle, 3 bone, 4 water, in the order these frames
				// are wired. If no record is on screen, urecord is null and showDetailStatus does
				// nothing.
				showDetailStatus(0,(String)bmistatus_frame.getTag());
			}
		});
		bmistatus_img = (ImageView) view.findViewById(R.id.bmistatus_img);
		bmistatus_title = (TextView) view.findViewById(R.id.bmistatus_title);

		bodyfatstatus_frame =  view.findViewById(R.id.bodyfatstatus_frame);
		bodyfatstatus_frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDetailStatus(1,(String)bodyfatstatus_frame.getTag());
			}
		});
		bodyfatstatus_img = (ImageView) view.findViewById(R.id.bodyfatstatus_img);
		bodyfatstatus_title = (TextView) view.findViewById(R.id.bodyfatstatus_title);

		muslestatus_frame =  view.findViewById(R.id.muslestatus_frame);
		muslestatus_frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDetailStatus(2,(String)muslestatus_frame.getTag());
			}
		});
		muslestatus_img = (ImageView) view.findViewById(R.id.muslestatus_img);
		muslestatus_title = (TextView) view.findViewById(R.id.muslestatus_title);

		bonestatus_frame =  view.findViewById(R.id.bonestatus_frame);
		bonestatus_frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDetailStatus(3,(String)bonestatus_frame.getTag());
			}
		});
		bonestatus_img = (ImageView) view.findViewById(R.id.bonestatus_img);
		bonestatus_title = (TextView) view.findViewById(R.id.bonestatus_title);

		waterstatus_frame =  view.findViewById(R.id.waterstatus_frame);
		waterstatus_frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDetailStatus(4,(String)waterstatus_frame.getTag());
			}
		});
		waterstatus_img = (ImageView) view.findViewById(R.id.waterstatus_img);
		waterstatus_title = (TextView) view.findViewById(R.id.waterstatus_title);

		//体脂秤，浴室秤的切换
		frame_layoutbodyfat = view.findViewById(R.id.frame_layoutbodyfat);
		frame_layoutbathroom = view.findViewById(R.id.frame_layoutbathroom);
		frame_layoutmanual=view.findViewById(R.id.frame_layoutmanual);

		text_manualadd= (TextView) view.findViewById(R.id.text_manualadd);
		// An empty field gives a toast. Otherwise the raw text is broadcast under the action
		// com.health.main.manualrecord with the extra "weight", unparsed, so whoever handles that
		// action has to parse and check the number.
		text_manualadd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(text_manualweight.getText().toString().equals(""))
				{
					Toast.makeText(getActivity(),R.string.noweightinput, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// 发送手动记录广播
					Intent intentS = new Intent(
							"com.health.main.manualrecord");
					Bundle mBundle = new Bundle();
					mBundle.putString("weight", text_manualweight.getText().toString());
					intentS.putExtras(mBundle);
					getActivity().sendBroadcast(intentS);
				}
			}
		});
		// Assigned after the add listener is registered; this works because the listener reads the
		// field only when clicked.
		text_manualweight= (EditText) view.findViewById(R.id.text_manualweight);

		// 目标体重
		target_tv = (TextView) view.findViewById(R.id.target_tv);
		target_tv_danwei = (TextView) view.findViewById(R.id.target_tv_danwei);
		// 目前体重值
		weight_tv = (TextView) view.findViewById(R.id.weight_tv);
		weight_tv2 = (TextView) view.findViewById(R.id.weight_tv2);

		weight_tv3 = (TextView) view.findViewById(R.id.weight_tv3);
		text_weight2 = (TextView) view.findViewById(R.id.text_weight2);
		weight_tv_danwei = (TextView) view.findViewById(R.id.weight_tv_danwei);
		weight_tv_danwei2 = (TextView) view.findViewById(R.id.weight_tv_danwei2);
		weight_tv_danwei3 = (TextView) view.findViewById(R.id.weight_tv_danwei3);
		compare_tv = (TextView) view.findViewById(R.id.compare_tv);
		bmi_tv = (TextView) view.findViewById(R.id.bmi_tv);
		bodyfat_tv = (TextView) view.findViewById(R.id.bodyfat_tv);
		water_tv = (TextView) view.findViewById(R.id.water_tv);
		bone_tv = (TextView) view.findViewById(R.id.bone_tv);
		musle_tv = (TextView) view.findViewById(R.id.musle_tv);
		compare_btn = (ImageButton) view.findViewById(R.id.yellow_indicate);
		seekCircle = (ProgressCircle) view.findViewById(R.id.seekCircle);
		bmi_img = (ImageView) view.findViewById(R.id.small_circle1);
		fat_img = (ImageView) view.findViewById(R.id.small_circle2);

		// The shared typeface from UtilConstants is applied to every numeric and unit view so they
		// all render alike.
		weight_tv.setTypeface(UtilConstants.typeFace);
		weight_tv2.setTypeface(UtilConstants.typeFace);
		weight_tv3.setTypeface(UtilConstants.typeFace);
		text_weight2.setTypeface(UtilConstants.typeFace);
		weight_tv_danwei.setTypeface(UtilConstants.typeFace);
		weight_tv_danwei2.setTypeface(UtilConstants.typeFace);
		weight_tv_danwei3.setTypeface(UtilConstants.typeFace);
		bmi_tv.setTypeface(UtilConstants.typeFace);
		water_tv.setTypeface(UtilConstants.typeFace);
		bodyfat_tv.setTypeface(UtilConstants.typeFace);
		bone_tv.setTypeface(UtilConstants.typeFace);
		musle_tv.setTypeface(UtilConstants.typeFace);

	}

	// 分享
	private View frame_cache01;
	private View frame_cache02;
	private View frame_cache03;
	/**
	 * Body-fat, bathroom and manual layouts, toggled by updateUIFace.
	 */
	private View frame_layoutbodyfat;
	private View frame_layoutbathroom;
	private View frame_layoutmanual;

	private TextView share_bathroomscale;
	private TextView share_bodyfatscale;
	private TextView share_manualscale;

	/**
	 * Public so other code can reach the manual-entry views; clearManualWeight empties the field.
	 */
	public TextView  text_manualadd;
	public EditText text_manualweight;


	/**
	 * 更新面板的数据
	 *
	 * @param bean
	 */
	public void updateUIFace(UserWeightRecordBean bean) {
		if (UtilConstants.CURRENT_USER != null) {
			if(UtilConstants.CURRENT_USER.getUnit()!=null) {
				// Target weight follows the same unit rules; for example, a 60.0 kg target with
				// code "3" shows round1(120.0) and the Jin_DANWEI label.
				if ("02".equals(UtilConstants.CURRENT_USER.getUnit()) ||
						"2".equals(UtilConstants.CURRENT_USER.getUnit())) {

					if (target_tv != null) {
						// The big weight view and target use kgToLb with 1 as the second argument,
						// while weight_tv2 and weight_tv3 use 2, so the pound views can differ in
						// format.
						target_tv.setText("" + UnitTools.kgToLb(UtilConstants.CURRENT_USER.getTargetweight(), 1));
					}
					target_tv_danwei.setText(UtilConstants.LB_DANWEI);

				} else if ("04".equals(UtilConstants.CURRENT_USER.getUnit()) ||
						"4".equals(UtilConstants.CURRENT_USER.getUnit())) {

					if (target_tv != null) {
						target_tv.setText(UnitTools.kgToSt(UtilConstants.CURRENT_USER.getTargetweight()));
					}
					target_tv_danwei.setText(UtilConstants.ST_DANWEI);

				} else if ("03".equals(UtilConstants.CURRENT_USER.getUnit()) ||
						"3".equals(UtilConstants.CURRENT_USER.getUnit())) {

					if (target_tv != null) {
						target_tv.setText(""+ UtilTooth.round1(2 * UtilConstants.CURRENT_USER.getTargetweight()));
					}
					target_tv_danwei.setText(UtilConstants.Jin_DANWEI);

				} else {

					if (target_tv != null) {
						target_tv.setText("" + UtilConstants.CURRENT_USER.getTargetweight());
					}
					target_tv_danwei.setText(UtilConstants.KG_DANWEI);

				}
			}
		}
		else
		{
			if (target_tv != null) {
				target_tv.setText("0.0");
			}
		}
		if (bean != null) {

			// A missing unit code falls back to the raw kilogram value with the KGCN_DANWEI label.
			if(UtilConstants.CURRENT_USER!=null&&UtilConstants.CURRENT_USER.getUnit()!=null) {

				if ("02".equals(UtilConstants.CURRENT_USER.getUnit()) ||
						"2".equals(UtilConstants.CURRENT_USER.getUnit())) {

					weight_tv.setText("" + UnitTools.kgToLb(bean.getRweight(), 1));
					weight_tv2.setText("" + UnitTools.kgToLb(bean.getRweight(), 2));
					weight_tv3.setText("" + UnitTools.kgToLb(bean.getRweight(), 2));
					 text_weight2.setText("" + UnitTools.kgToLb(bean.getRweight(), 1));
					weight_tv_danwei.setText(UtilConstants.LB_DANWEI);
					weight_tv_danwei2.setText(UtilConstants.LB_DANWEI);
					weight_tv_danwei3.setText(UtilConstants.LB_DANWEI);


				} else if ("04".equals(UtilConstants.CURRENT_USER.getUnit()) ||
						"4".equals(UtilConstants.CURRENT_USER.getUnit())) {

					weight_tv.setText(UnitTools.kgToSt(bean.getRweight()));
					weight_tv2.setText(UnitTools.kgToSt(bean.getRweight()));
					weight_tv3.setText(UnitTools.kgToSt(bean.getRweight()));
					 text_weight2.setText(UnitTools.kgToSt(bean.getRweight()));
					weight_tv_danwei.setText(UtilConstants.ST_DANWEI);
					weight_tv_danwei2.setText(UtilConstants.ST_DANWEI);
					weight_tv_danwei3.setText(UtilConstants.ST_DANWEI);


				} else if ("03".equals(UtilConstants.CURRENT_USER.getUnit()) ||
						"3".equals(UtilConstants.CURRENT_USER.getUnit())) {

					weight_tv.setText("" + UtilTooth.round1(2 * bean.getRweight()));
					weight_tv2.setText("" + UtilTooth.round1(2 * bean.getRweight()));
					weight_tv3.setText("" + UtilTooth.round1(2 * bean.getRweight()));
					text_weight2.setText("" + UtilTooth.round1(2 * bean.getRweight()));
					weight_tv_danwei.setText(UtilConstants.Jin_DANWEI);
					weight_tv_danwei2.setText(UtilConstants.Jin_DANWEI);
					weight_tv_danwei3.setText(UtilConstants.Jin_DANWEI);

				} else {

					weight_tv.setText(String.valueOf(bean.getRweight()));
					weight_tv2.setText(String.valueOf(bean.getRweight()));
					weight_tv3.setText(String.valueOf(bean.getRweight()));
					text_weight2.setText(String.valueOf(bean.getRweight()));
					// The kilogram branch labels weights with KGCN_DANWEI, while the target label
					// uses KG_DANWEI.
					weight_tv_danwei.setText(UtilConstants.KGCN_DANWEI);
					weight_tv_danwei2.setText(UtilConstants.KGCN_DANWEI);
					weight_tv_danwei3.setText(UtilConstants.KGCN_DANWEI);

				}
			}
			else
			{
				weight_tv.setText(String.valueOf(bean.getRweight()));
				weight_tv2.setText(String.valueOf(bean.getRweight()));
				weight_tv3.setText(String.valueOf(bean.getRweight()));
				text_weight2.setText(String.valueOf(bean.getRweight()));
				weight_tv_danwei.setText(UtilConstants.KGCN_DANWEI);
				weight_tv_danwei2.setText(UtilConstants.KGCN_DANWEI);
				weight_tv_danwei3.setText(UtilConstants.KGCN_DANWEI);
			}

			// Both BMI labels show the BMI stored with the record, rounded to one decimal, not a
			// value recomputed from height.
			bmivalue02.setText("BMI:"+ToolUtil.changeOnePoint(bean.getRbmi(),1));
			bmivalue03.setText("BMI:"+ToolUtil.changeOnePoint(bean.getRbmi(),1));

			// Needles use the same rounded stored BMI as the labels, so label and needle agree.
			refreshArrowPosition02(ToolUtil.changeOnePoint(bean.getRbmi(),1));
			refreshArrowPosition03(ToolUtil.changeOnePoint(bean.getRbmi(),1));

			if (urecord != null) {
				// tmp is this record's weight minus the one held in urecord, rounded to one
				// decimal; for example, 70.3 against 71.0 gives -0.7, which shows the down arrow.
				// If the caller has already put bean into urecord, as intiUI does, the difference
				// is 0.
				float tmp = ToolUtil.changeOnePoint(bean.getRweight() - urecord.getRweight(), 1);
				if(UtilConstants.CURRENT_USER!=null&&UtilConstants.CURRENT_USER.getUnit()!=null) {

					if ("02".equals(UtilConstants.CURRENT_USER.getUnit()) ||
							"2".equals(UtilConstants.CURRENT_USER.getUnit())) {
						compare_tv.setText("" + UnitTools.kgToLb(tmp, 1));
					} else if ("04".equals(UtilConstants.CURRENT_USER.getUnit()) ||
							"4".equals(UtilConstants.CURRENT_USER.getUnit())) {
						compare_tv.setText(UnitTools.kgToSt(tmp));
					} else if ("03".equals(UtilConstants.CURRENT_USER.getUnit()) ||
							"3".equals(UtilConstants.CURRENT_USER.getUnit())) {
						compare_tv.setText(UtilTooth.round1(2 * tmp));
					} else {
						compare_tv.setText(String.valueOf(tmp));
					}
				}
				else {
					compare_tv.setText(String.valueOf(tmp));
				}
				// Zero counts as a gain and shows the up arrow.
				if (tmp >= 0) {
					compare_btn
							.setBackgroundResource(R.drawable.yellow_arrow_up);
				} else {
					compare_btn
							.setBackgroundResource(R.drawable.yellow_arrow_down);
				}
			} else {

				if(UtilConstants.CURRENT_USER!=null&&UtilConstants.CURRENT_USER.getUnit()!=null) {
					if ("02".equals(UtilConstants.CURRENT_USER.getUnit()) ||
							"2".equals(UtilConstants.CURRENT_USER.getUnit())) {

						compare_tv.setText("" + UnitTools.kgToLb(bean.getRweight(), 1));

					} else if ("04".equals(UtilConstants.CURRENT_USER.getUnit()) ||
							"4".equals(UtilConstants.CURRENT_USER.getUnit())) {

						compare_tv.setText(UnitTools.kgToSt(bean.getRweight()));

					} else if ("03".equals(UtilConstants.CURRENT_USER.getUnit()) ||
							"3".equals(UtilConstants.CURRENT_USER.getUnit())) {

						compare_tv.setText(UtilTooth.round1(2 * bean.getRweight()));

					} else {

						compare_tv.setText(String.valueOf(bean.getRweight()).toString());

					}
				}
				else {
					compare_tv.setText(String.valueOf(bean.getRweight()).toString());
				}

				compare_btn.setBackgroundResource(R.drawable.yellow_arrow_up);
			}

			// bmi_tv is recomputed from the weight and the user's height in centimetres times
			// 0.01, so it can differ from the stored BMI in the labels if the height has changed
			// since the measurement.
			if(UtilConstants.CURRENT_USER!=null) {
				float bmi   = ToolUtil.changeOnePoint(ToolUtil.countBMI2(bean.getRweight(),
						(float) (UtilConstants.CURRENT_USER.getHeight() * 0.01)), 1);
				bmi_tv.setText("" + bmi);
				bodyfat_tv.setText(ToolUtil.changeOnePoint(bean.getRbodyfat(), 1) + "%");
				water_tv.setText(ToolUtil.changeOnePoint(bean.getRbodywater(), 1) + "%");
				bone_tv.setText("" + ToolUtil.changeOnePoint(bean.getRbone(),1));
				// Muscle is shown as stored, unrounded, followed by "%".
				musle_tv.setText(bean.getRmuscale() + "%");
			}

			// The adapter exists only after initControls has run; until then the drawer list is not
			// filled.
			if (adapter != null) {
				// Order is water, muscle, bone, BMR, the order in which the adapter receives the
				// four strings. A zero value is replaced by a placeholder rather than shown as
				// "0.0%".
				String[] armTypes_percent =
						{
								bean.getRbodywater() == 0?"0.0":(bean.getRbodywater() + "%"),
								bean.getRmuscale() == 0?"0.0":(bean.getRmuscale() + "%"),
								bean.getRbone() == 0?"0.0 kg":(bean.getRbone() + ""),
								bean.getRbmr() == 0?"0":(bean.getRbmr() + "")
						};
				// Only the bone entry depends on the unit. For example, 2.9 kg bone with code "2"
				// becomes kgToLb(2.9, 1) plus the LB_DANWEI label, and with code "3" it becomes
				// round1(5.8) plus Jin_DANWEI.
				if(UtilConstants.CURRENT_USER!=null&&UtilConstants.CURRENT_USER.getUnit()!=null) {
					if ("02".equals(UtilConstants.CURRENT_USER.getUnit()) ||
							"2".equals(UtilConstants.CURRENT_USER.getUnit())) {


						armTypes_percent = new String[]
								{
										bean.getRbodywater() == 0?"0.0":(bean.getRbodywater() + "%"),
										bean.getRmuscale() == 0?"0.0":(bean.getRmuscale() + "%"),
										bean.getRbone() == 0?"0.0 "+UtilConstants.LB_DANWEI:(UnitTools.kgToLb(bean.getRbone(),1) + UtilConstants.LB_DANWEI),
										bean.getRbmr() == 0?"0":(bean.getRbmr() + ""),
								};

					} else if ("04".equals(UtilConstants.CURRENT_USER.getUnit()) ||
							"4".equals(UtilConstants.CURRENT_USER.getUnit())) {

						armTypes_percent = new String[]
								{
										bean.getRbodywater() == 0?"0.0":(bean.getRbodywater() + "%"),
										bean.getRmuscale() == 0?"0.0":(bean.getRmuscale() + "%"),
										bean.getRbone() == 0?"0.0 "+UtilConstants.ST_DANWEI:(UnitTools.kgToSt(bean.getRbone())+ UtilConstants.ST_DANWEI),
										bean.getRbmr() == 0?"0":(bean.getRbmr() + ""),
								};

					} else if ("03".equals(UtilConstants.CURRENT_USER.getUnit()) ||
							"3".equals(UtilConstants.CURRENT_USER.getUnit())) {

						armTypes_percent = new String[]
								{
										bean.getRbodywater() == 0?"0.0":(bean.getRbodywater() + "%"),
										bean.getRmuscale() == 0?"0.0":(bean.getRmuscale() + "%"),
										bean.getRbone() == 0?"0.0 "+UtilConstants.Jin_DANWEI:(UtilTooth.round1(2 * bean.getRbone())+ UtilConstants.Jin_DANWEI),
										bean.getRbmr() == 0?"0":(bean.getRbmr() + ""),
								};

					} else {
						armTypes_percent =
								new String[]
										{
												bean.getRbodywater() == 0?"0.0":(bean.getRbodywater() + "%"),
												bean.getRmuscale() == 0?"0.0":(bean.getRmuscale() + "%"),
												bean.getRbone() == 0?"0.0 kg":(bean.getRbone() + ""),
												bean.getRbmr() == 0?"0":(bean.getRbmr() + "")
										};

					}
				}
				// notifyDataSetChanged makes the expandable list redraw with the new strings;
				// without it the drawer keeps the old values.
				adapter.setArmTypes_percent(armTypes_percent);
				adapter.notifyDataSetChanged();
			}
		} else {

			// No record: weight, BMI and body views show "-.-", the change shows "0.0" and both
			// needles return to 0 degrees.
			weight_tv.setText( "-.-");
			weight_tv2.setText("-.-");
			weight_tv3.setText( "-.-");
			text_weight2.setText("-.-");
			weight_tv_danwei.setText(UtilConstants.KGCN_DANWEI);
			weight_tv_danwei2.setText(UtilConstants.KGCN_DANWEI);
			weight_tv_danwei3.setText(UtilConstants.KGCN_DANWEI);
			compare_tv.setText("0.0");
			bmi_tv.setText("-.-");
			bodyfat_tv.setText("-.-");
			water_tv.setText("-.-");
			bone_tv.setText("-.-");
			musle_tv.setText("-.-");
			setDefaultArrowPosition02();
			setDefaultArrowPosition03();

			if (adapter != null) {
				// Placeholder list whose bone entry carries the unit label; kilograms are the
				// default.
				String[] armTypes_percent =
						{
								"0.0%",
								"0.0%",
								"0.0 kg",
								"0",
						};
				// The nested negative tests work out the unit: pounds replace the array in the
				// outer else, stones in the inner else, the Jin label applies only for "3"/"03",
				// and every other code keeps the kilogram default.
				if(!"02".equals(UtilConstants.CURRENT_USER.getUnit())&&
						!"2".equals(UtilConstants.CURRENT_USER.getUnit())){
					if(!"04".equals(UtilConstants.CURRENT_USER.getUnit())&&
							!"4".equals(UtilConstants.CURRENT_USER.getUnit())){
						if("03".equals(UtilConstants.CURRENT_USER.getUnit())||
								"3".equals(UtilConstants.CURRENT_USER.getUnit())){
							armTypes_percent =
									new String[]
											{
													"0.0%",
													"0.0%",
													"0.0"+UtilConstants.Jin_DANWEI,
													"0",
											};
						}
					}
					else
					{
						armTypes_percent =
								new String[]
										{
												"0.0%",
												"0.0%",
												"0.0"+UtilConstants.ST_DANWEI,
												"0",
										};
					}
				}
				else
				{
					armTypes_percent =
							new String[]
									{
											"0.0%",
											"0.0%",
											"0.0 "+UtilConstants.LB_DANWEI,
											"0",
									};
				}
				adapter.setArmTypes_percent(armTypes_percent);
				adapter.notifyDataSetChanged();
			}

		}

		// BATHROOM_SCALE shows the bathroom layout, MANUAL_SCALE the manual layout, and any other
		// value or null shows the body-fat layout. Each branch sets all three, so exactly one is
		// visible.
		if(UtilConstants.CURRENT_USER.getScaletype()!=null) {
			if (UtilConstants.CURRENT_USER.getScaletype().equals(UtilConstants.BATHROOM_SCALE)) {
				frame_layoutbodyfat.setVisibility(View.INVISIBLE);
				frame_layoutbathroom.setVisibility(View.VISIBLE);
				frame_layoutmanual.setVisibility(View.INVISIBLE);
			}
			else if(UtilConstants.CURRENT_USER.getScaletype().equals(UtilConstants.MANUAL_SCALE))
			{
				frame_layoutbodyfat.setVisibility(View.INVISIBLE);
				frame_layoutbathroom.setVisibility(View.INVISIBLE);
				frame_layoutmanual.setVisibility(View.VISIBLE);
			}
			else
			{
				frame_layoutbodyfat.setVisibility(View.VISIBLE);
				frame_layoutbathroom.setVisibility(View.INVISIBLE);
				frame_layoutmanual.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			frame_layoutbodyfat.setVisibility(View.VISIBLE);
			frame_layoutbathroom.setVisibility(View.INVISIBLE);
			frame_layoutmanual.setVisibility(View.INVISIBLE);
		}
		// 刷新各个状态
		refreshStatus(bean);

		// Assigned last so that the change computed above still compares against the previous
		// record.
		urecord = bean;
	}

	//只更新体重的数据
	public void onlyRefreshWeight(float fweight)
	{
		if(UtilConstants.CURRENT_USER!=null&&UtilConstants.CURRENT_USER.getUnit()!=null) {
			if ("02".equals(UtilConstants.CURRENT_USER.getUnit()) ||
					"2".equals(UtilConstants.CURRENT_USER.getUnit())) {

				weight_tv.setText("" + UnitTools.kgToLb(fweight, 1));
				weight_tv2.setText("" + UnitTools.kgToLb(fweight, 2));
				weight_tv3.setText("" + UnitTools.kgToLb(fweight, 2));
				text_weight2.setText("" + UnitTools.kgToLb(fweight, 1));
				weight_tv_danwei.setText(UtilConstants.LB_DANWEI);
				weight_tv_danwei2.setText(UtilConstants.LB_DANWEI);
				weight_tv_danwei3.setText(UtilConstants.LB_DANWEI);


			} else if ("04".equals(UtilConstants.CURRENT_USER.getUnit()) ||
					"4".equals(UtilConstants.CURRENT_USER.getUnit())) {

				weight_tv.setText(UnitTools.kgToSt(fweight));
				weight_tv2.setText(UnitTools.kgToSt(fweight));
				weight_tv3.setText(UnitTools.kgToSt(fweight));
				text_weight2.setText(UnitTools.kgToSt(fweight));
				weight_tv_danwei.setText(UtilConstants.ST_DANWEI);
				weight_tv_danwei2.setText(UtilConstants.ST_DANWEI);
				weight_tv_danwei3.setText(UtilConstants.ST_DANWEI);


			} else if ("03".equals(UtilConstants.CURRENT_USER.getUnit()) ||
					"3".equals(UtilConstants.CURRENT_USER.getUnit())) {

				weight_tv.setText("" + UtilTooth.round1(2 * fweight));
				weight_tv2.setText("" + UtilTooth.round1(2 * fweight));
				weight_tv3.setText("" + UtilTooth.round1(2 * fweight));
				text_weight2.setText("" + UtilTooth.round1(2 * fweight));
				weight_tv_danwei.setText(UtilConstants.Jin_DANWEI);
				weight_tv_danwei2.setText(UtilConstants.Jin_DANWEI);
				weight_tv_danwei3.setText(UtilConstants.Jin_DANWEI);

			} else {

				weight_tv.setText(String.valueOf(fweight));
				weight_tv2.setText(String.valueOf(fweight));
				weight_tv3.setText(String.valueOf(fweight));
				text_weight2.setText(String.valueOf(fweight));
				weight_tv_danwei.setText(UtilConstants.KGCN_DANWEI);
				weight_tv_danwei2.setText(UtilConstants.KGCN_DANWEI);
				weight_tv_danwei3.setText(UtilConstants.KGCN_DANWEI);
			}


			// BMI here comes from the live weight and the user's height in centimetres times 0.01,
			// rounded to one decimal, because no stored BMI exists for this weight.
			float bmivalue =     ToolUtil.changeOnePoint(ToolUtil.countBMI2(fweight,
					(float) (UtilConstants.CURRENT_USER.getHeight() * 0.01)), 1);

			bmivalue02.setText("BMI:"+bmivalue);
			bmivalue03.setText("BMI:"+bmivalue);
		}
		else
		{
			weight_tv.setText(String.valueOf(fweight));
			weight_tv2.setText(String.valueOf(fweight));
			weight_tv3.setText(String.valueOf(fweight));
			text_weight2.setText(String.valueOf(fweight));
			weight_tv_danwei.setText(UtilConstants.KGCN_DANWEI);
			weight_tv_danwei2.setText(UtilConstants.KGCN_DANWEI);
			weight_tv_danwei3.setText(UtilConstants.KGCN_DANWEI);
		}
	}

	/**
	 * Sorts BMI, body fat, bone, muscle and water into bands and stores the band as the frame tag:
	 * "0" low, "1" standard, "2" high. Body fat, muscle and water bands depend on sex (1 or any
	 * other value) and age (up to 15, 16–30, 31–60, above 60); bone bands depend on sex and the
	 * record's weight. It does nothing unless there is both a current user and a record.
	 */
	private void refreshStatus(UserWeightRecordBean bean)
	{
			if(UtilConstants.CURRENT_USER!=null&&bean!=null)
			{
				// Standard BMI is 18.5 to 24 inclusive; for example, 24.0 is standard and 24.1 is
				// high. The BMI band also sets the advice text in bmistr01 and bmistr02.
				if(bean.getRbmi()< 18.5){
					bmistatus_title.setText(getString(R.string.piandi));
					bmistatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
					bmistatus_frame.setTag("0");
					bmistr01.setText(getString(R.string.needweightadd));
					bmistr02.setText(getString(R.string.needweightadd));
				}
				else if(bean.getRbmi() >=18.5&& bean.getRbmi() <= 24){
					bmistatus_title.setText(getString(R.string.biaozhun));
					bmistatus_frame.setTag("1");
					bmistatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
					bmistr01.setText(getString(R.string.needweightverygood));
					bmistr02.setText(getString(R.string.needweightverygood));
				}else
				{
					bmistatus_title.setText(getString(R.string.piangao));
					bmistatus_frame.setTag("2");
					bmistatus_img.setBackgroundResource(R.drawable.ip5s_gao_tubiao);
					bmistr01.setText(getString(R.string.needweightreduce));
					bmistr02.setText(getString(R.string.needweightreduce));
				}

				//0 偏低 1 标准 2 偏高
				if(UtilConstants.CURRENT_USER.getSex()==1){
					if(UtilConstants.CURRENT_USER.getAge()<=15){
						if(bean.getRbodyfat() <= 13 ){
							bodyfatstatus_title.setText(getString(R.string.piandi));
							bodyfatstatus_frame.setTag("0");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodyfat() >=13.1&& bean.getRbodyfat() <= 17.4){
							bodyfatstatus_title.setText(getString(R.string.biaozhun));
							bodyfatstatus_frame.setTag("1");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							bodyfatstatus_title.setText(getString(R.string.piangao));
							bodyfatstatus_frame.setTag("2");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_gao_tubiao);
						}

					}
					else if(UtilConstants.CURRENT_USER.getAge()>=16&& UtilConstants.CURRENT_USER.getAge() <=30)
					{
						if(bean.getRbodyfat() <= 13.6 ){
							bodyfatstatus_title.setText(getString(R.string.piandi));
							bodyfatstatus_frame.setTag("0");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodyfat() >=13.7&& bean.getRbodyfat() <= 18.0){
							bodyfatstatus_title.setText(getString(R.string.biaozhun));
							bodyfatstatus_frame.setTag("1");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							bodyfatstatus_title.setText(getString(R.string.piangao));
							bodyfatstatus_frame.setTag("2");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_gao_tubiao);
						}
					}
					else if(UtilConstants.CURRENT_USER.getAge()>=31&& UtilConstants.CURRENT_USER.getAge() <=60)
					{
						if(bean.getRbodyfat() <= 14 ){
							bodyfatstatus_title.setText(getString(R.string.piandi));
							bodyfatstatus_frame.setTag("0");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodyfat() >=14.1&& bean.getRbodyfat() <= 18.6){
							bodyfatstatus_title.setText(getString(R.string.biaozhun));
							bodyfatstatus_frame.setTag("1");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							bodyfatstatus_title.setText(getString(R.string.piangao));
							bodyfatstatus_frame.setTag("2");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_gao_tubiao);
						}
					}
					else
					{
						if(bean.getRbodyfat() <= 14.4 ){
							bodyfatstatus_title.setText(getString(R.string.piandi));
							bodyfatstatus_frame.setTag("0");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodyfat() >=14.5&& bean.getRbodyfat() <= 19.0){
							bodyfatstatus_title.setText(getString(R.string.biaozhun));
							bodyfatstatus_frame.setTag("1");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							bodyfatstatus_title.setText(getString(R.string.piangao));
							bodyfatstatus_frame.setTag("2");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_gao_tubiao);
						}
					}
				}else{
					if(UtilConstants.CURRENT_USER.getAge()<=15){
						if(bean.getRbodyfat() <= 16 ){
							bodyfatstatus_title.setText(getString(R.string.piandi));
							bodyfatstatus_frame.setTag("0");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodyfat() >=16.1&& bean.getRbodyfat() <= 21){
							bodyfatstatus_title.setText(getString(R.string.biaozhun));
							bodyfatstatus_frame.setTag("1");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							bodyfatstatus_title.setText(getString(R.string.piangao));
							bodyfatstatus_frame.setTag("2");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_gao_tubiao);
						}
					}
					else if(UtilConstants.CURRENT_USER.getAge()>=16&& UtilConstants.CURRENT_USER.getAge() <=30)
					{
						if(bean.getRbodyfat() <= 16.4 ){
							bodyfatstatus_title.setText(getString(R.string.piandi));
							bodyfatstatus_frame.setTag("0");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodyfat() >=16.5&& bean.getRbodyfat() <= 22){
							bodyfatstatus_title.setText(getString(R.string.biaozhun));
							bodyfatstatus_frame.setTag("1");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							bodyfatstatus_title.setText(getString(R.string.piangao));
							bodyfatstatus_frame.setTag("2");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_gao_tubiao);
						}
					}else if(UtilConstants.CURRENT_USER.getAge()>=31&& UtilConstants.CURRENT_USER.getAge() <=60)
					{
						if(bean.getRbodyfat() <= 17 ){
							bodyfatstatus_title.setText(getString(R.string.piandi));
							bodyfatstatus_frame.setTag("0");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodyfat() >=17.1&& bean.getRbodyfat() <= 22.4){
							bodyfatstatus_title.setText(getString(R.string.biaozhun));
							bodyfatstatus_frame.setTag("1");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							bodyfatstatus_title.setText(getString(R.string.piangao));
							bodyfatstatus_frame.setTag("2");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_gao_tubiao);
						}
					}
					else
					{
						if(bean.getRbodyfat() <= 17.6 ){
							bodyfatstatus_title.setText(getString(R.string.piandi));
							bodyfatstatus_frame.setTag("0");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodyfat() >=17.7&& bean.getRbodyfat() <= 23){
							bodyfatstatus_title.setText(getString(R.string.biaozhun));
							bodyfatstatus_frame.setTag("1");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							bodyfatstatus_title.setText(getString(R.string.piangao));
							bodyfatstatus_frame.setTag("2");
							bodyfatstatus_img.setBackgroundResource(R.drawable.ip5s_gao_tubiao);
						}
					}
				}

				// Bone is low below 0.5 in every band. Sex 1 splits by weight at 45 and 60 kg, any
				// other sex at 60 and 75 kg. For example, sex 1 at 50 kg with 2.5 kg bone is
				// standard (0.5–4.2). Only the low case uses the ip5s_di_tubiao icon; standard and
				// high both use ip5s_zc_tubiao.
				if(UtilConstants.CURRENT_USER.getSex()==1){
					if(bean.getRweight()<45)
					{
						if(bean.getRbone() < 0.5){
							bonestatus_title.setText(getString(R.string.piandi));
							bonestatus_frame.setTag("0");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbone() >= 0.5&& bean.getRbone() <= 3.0){
							bonestatus_title.setText(getString(R.string.biaozhun));
							bonestatus_frame.setTag("1");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else{
							bonestatus_title.setText(getString(R.string.piangao));
							bonestatus_frame.setTag("2");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}else if(bean.getRweight()>=45&& bean.getRweight()<=60){
						if(bean.getRbone() < 0.5){
							bonestatus_title.setText(getString(R.string.piandi));
							bonestatus_frame.setTag("0");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbone() >= 0.5 && bean.getRbone() <= 4.2){
							bonestatus_title.setText(getString(R.string.biaozhun));
							bonestatus_frame.setTag("1");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							bonestatus_title.setText(getString(R.string.piangao));
							bonestatus_frame.setTag("2");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}else{
						if(bean.getRbone() < 0.5){
							bonestatus_title.setText(getString(R.string.piandi));
							bonestatus_frame.setTag("0");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbone() >= 0.5 && bean.getRbone() <= 3 ){
							bonestatus_title.setText(getString(R.string.biaozhun));
							bonestatus_frame.setTag("1");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							bonestatus_title.setText(getString(R.string.piangao));
							bonestatus_frame.setTag("2");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}
				}else{
					if(bean.getRweight()<60)
					{
						if(bean.getRbone() < 0.5){
							bonestatus_title.setText(getString(R.string.piandi));
							bonestatus_frame.setTag("0");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbone() >= 0.5&& bean.getRbone() <= 4.5){
							bonestatus_title.setText(getString(R.string.biaozhun));
							bonestatus_frame.setTag("1");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else{
							bonestatus_title.setText(getString(R.string.piangao));
							bonestatus_frame.setTag("2");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}else if(bean.getRweight()>=60&& bean.getRweight()<=75){
						if(bean.getRbone() < 0.5){
							bonestatus_title.setText(getString(R.string.piandi));
							bonestatus_frame.setTag("0");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbone() >= 0.5 && bean.getRbone() <= 6){
							bonestatus_title.setText(getString(R.string.biaozhun));
							bonestatus_frame.setTag("1");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							bonestatus_title.setText(getString(R.string.piangao));
							bonestatus_frame.setTag("2");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}else{
						if(bean.getRbone() < 0.5){
							bonestatus_title.setText(getString(R.string.piandi));
							bonestatus_frame.setTag("0");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbone() >= 0.5 && bean.getRbone() <= 7.5 ){
							bonestatus_title.setText(getString(R.string.biaozhun));
							bonestatus_frame.setTag("1");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							bonestatus_title.setText(getString(R.string.piangao));
							bonestatus_frame.setTag("2");
							bonestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}
				}

				// Standard muscle is a band five points wide, lower bound inclusive: for sex 1 it
				// starts at 44, 43, 42 or 41 by age band, for any other sex at 46, 45, 44 or 43.
				// For example, sex 1 at age 40 with 45 is standard (42–47). As with bone, high
				// shares the standard icon.
				if(UtilConstants.CURRENT_USER.getSex()==1){
					if(UtilConstants.CURRENT_USER.getAge()<=15){
						if(bean.getRmuscale() < 44 ){
							muslestatus_title.setText(getString(R.string.piandi));
							muslestatus_frame.setTag("0");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRmuscale() >= 44&& bean.getRmuscale() <= 49){
							muslestatus_title.setText(getString(R.string.biaozhun));
							muslestatus_frame.setTag("1");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else{
							muslestatus_title.setText(getString(R.string.piangao));
							muslestatus_frame.setTag("2");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}else if(UtilConstants.CURRENT_USER.getAge()>=16&& UtilConstants.CURRENT_USER.getAge()<=30){
						if(bean.getRmuscale() < 43 ){
							muslestatus_title.setText(getString(R.string.piandi));
							muslestatus_frame.setTag("0");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRmuscale() >= 43 && bean.getRmuscale() <= 48 ){
							muslestatus_title.setText(getString(R.string.biaozhun));
							muslestatus_frame.setTag("1");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							muslestatus_title.setText(getString(R.string.piangao));
							muslestatus_frame.setTag("2");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}else if(UtilConstants.CURRENT_USER.getAge()>=31&& UtilConstants.CURRENT_USER.getAge()<=60){
						if(bean.getRmuscale() < 42 ){
							muslestatus_title.setText(getString(R.string.piandi));
							muslestatus_frame.setTag("0");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRmuscale() >=42 && bean.getRmuscale()<=47 ){
							muslestatus_title.setText(getString(R.string.biaozhun));
							muslestatus_frame.setTag("1");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							muslestatus_title.setText(getString(R.string.piangao));
							muslestatus_frame.setTag("2");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}else{
						if(bean.getRmuscale() < 41 ){
							muslestatus_title.setText(getString(R.string.piandi));
							muslestatus_frame.setTag("0");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRmuscale() >= 41 && bean.getRmuscale() <= 46 ){
							muslestatus_title.setText(getString(R.string.biaozhun));
							muslestatus_frame.setTag("1");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							muslestatus_title.setText(getString(R.string.piangao));
							muslestatus_frame.setTag("2");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}
				}else{
					if(UtilConstants.CURRENT_USER.getAge()<=15){
						if(bean.getRmuscale() < 46 ){
							muslestatus_title.setText(getString(R.string.piandi));
							muslestatus_frame.setTag("0");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRmuscale() >= 46&& bean.getRmuscale() <= 51){
							muslestatus_title.setText(getString(R.string.biaozhun));
							muslestatus_frame.setTag("1");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else{
							muslestatus_title.setText(getString(R.string.piangao));
							muslestatus_frame.setTag("2");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}else if(UtilConstants.CURRENT_USER.getAge()>=16&& UtilConstants.CURRENT_USER.getAge()<=30){
						if(bean.getRmuscale() < 45 ){
							muslestatus_title.setText(getString(R.string.piandi));
							muslestatus_frame.setTag("0");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRmuscale() >= 45 && bean.getRmuscale() <= 50 ){
							muslestatus_title.setText(getString(R.string.biaozhun));
							muslestatus_frame.setTag("1");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							muslestatus_title.setText(getString(R.string.piangao));
							muslestatus_frame.setTag("2");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}
					else if(UtilConstants.CURRENT_USER.getAge()>=31&& UtilConstants.CURRENT_USER.getAge()<=60){
						if(bean.getRmuscale() < 44 ){
							muslestatus_title.setText(getString(R.string.piandi));
							muslestatus_frame.setTag("0");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRmuscale() >= 44 && bean.getRmuscale() <= 49){
							muslestatus_title.setText(getString(R.string.biaozhun));
							muslestatus_frame.setTag("1");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							muslestatus_title.setText(getString(R.string.piangao));
							muslestatus_frame.setTag("2");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}
					else
					{
						if(bean.getRmuscale() < 43 ){
							muslestatus_title.setText(getString(R.string.piandi));
							muslestatus_frame.setTag("0");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRmuscale() >= 43&& bean.getRmuscale() <= 48){
							muslestatus_title.setText(getString(R.string.biaozhun));
							muslestatus_frame.setTag("1");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							muslestatus_title.setText(getString(R.string.piangao));
							muslestatus_frame.setTag("2");
							muslestatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}
				}

				//男
				if(UtilConstants.CURRENT_USER.getSex()==1){
					if(UtilConstants.CURRENT_USER.getAge()<=15){
						if(bean.getRbodywater() < 54){
							waterstatus_title.setText(getString(R.string.piandi));
							waterstatus_frame.setTag("0");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodywater() >= 54&& bean.getRbodywater() <= 59){
							waterstatus_title.setText(getString(R.string.biaozhun));
							waterstatus_frame.setTag("1");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							waterstatus_title.setText(getString(R.string.piangao));
							waterstatus_frame.setTag("2");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}else if(UtilConstants.CURRENT_USER.getAge()>=16&& UtilConstants.CURRENT_USER.getAge()<=30){
						if(bean.getRbodywater() < 53 ){
							waterstatus_title.setText(getString(R.string.piandi));
							waterstatus_frame.setTag("0");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodywater() >=53&& bean.getRbodywater() <= 58){
							waterstatus_title.setText(getString(R.string.biaozhun));
							waterstatus_frame.setTag("1");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							waterstatus_title.setText(getString(R.string.piangao));
							waterstatus_frame.setTag("2");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}
					else if(UtilConstants.CURRENT_USER.getAge()>=31&& UtilConstants.CURRENT_USER.getAge()<=60){
						if(bean.getRbodywater() < 52 ){
							waterstatus_title.setText(getString(R.string.piandi));
							waterstatus_frame.setTag("0");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodywater() >=52&& bean.getRbodywater() <= 57 ){
							waterstatus_title.setText(getString(R.string.biaozhun));
							waterstatus_frame.setTag("1");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							waterstatus_title.setText(getString(R.string.piangao));
							waterstatus_frame.setTag("2");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}
					else{
						if(bean.getRbodywater() < 51 ){
							waterstatus_title.setText(getString(R.string.piandi));
							waterstatus_frame.setTag("0");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodywater() >=51&& bean.getRbodywater() <= 56){
							waterstatus_title.setText(getString(R.string.biaozhun));
							waterstatus_frame.setTag("1");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							waterstatus_title.setText(getString(R.string.piangao));
							waterstatus_frame.setTag("2");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}
				}else{//女
					if(UtilConstants.CURRENT_USER.getAge()<=15){
						if(bean.getRbodywater() < 57 ){
							waterstatus_title.setText(getString(R.string.piandi));
							waterstatus_frame.setTag("0");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodywater() >=57&& bean.getRbodywater() <=62 ){
							waterstatus_title.setText(getString(R.string.biaozhun));
							waterstatus_frame.setTag("1");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							waterstatus_title.setText(getString(R.string.piangao));
							waterstatus_frame.setTag("2");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}else if(UtilConstants.CURRENT_USER.getAge()>=16&& UtilConstants.CURRENT_USER.getAge()<=30){
						if(bean.getRbodywater() < 56){
							waterstatus_title.setText(getString(R.string.piandi));
							waterstatus_frame.setTag("0");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodywater() >=56&& bean.getRbodywater() <=61){
							waterstatus_title.setText(getString(R.string.biaozhun));
							waterstatus_frame.setTag("1");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							waterstatus_title.setText(getString(R.string.piangao));
							waterstatus_frame.setTag("2");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}
					else if(UtilConstants.CURRENT_USER.getAge()>=31&& UtilConstants.CURRENT_USER.getAge()<=60){
						if(bean.getRbodywater() <  55){
							waterstatus_title.setText(getString(R.string.piandi));
							waterstatus_frame.setTag("0");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodywater() >=55&& bean.getRbodywater() <= 60 ){
							waterstatus_title.setText(getString(R.string.biaozhun));
							waterstatus_frame.setTag("1");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							waterstatus_title.setText(getString(R.string.piangao));
							waterstatus_frame.setTag("2");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}
					else{
						if(bean.getRbodywater() <  54){
							waterstatus_title.setText(getString(R.string.piandi));
							waterstatus_frame.setTag("0");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_di_tubiao);
						}
						else if(bean.getRbodywater() >=54&& bean.getRbodywater() <= 59){
							waterstatus_title.setText(getString(R.string.biaozhun));
							waterstatus_frame.setTag("1");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						} else {
							waterstatus_title.setText(getString(R.string.piangao));
							waterstatus_frame.setTag("2");
							waterstatus_img.setBackgroundResource(R.drawable.ip5s_zc_tubiao);
						}
					}
				}
			}
	}

	/**
	 * 初始化事件响应
	 */
	private void initControls(View view) {
		ImageButton shareButton = (ImageButton) view.findViewById(R.id.share);
		shareButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Passes the on-screen record to ShareDialog as a Serializable extra under
				// "urecord"; with nothing displayed it only shows a toast.
				if (urecord != null) {
					Intent intent = new Intent(getActivity(),ShareDialog.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("urecord", urecord);
					intent.putExtras(mBundle);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), R.string.no_sharedate, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// 蓝牙绑定称
		blutoothButton = (ImageButton) view.findViewById(R.id.bluetooth);
		blutoothButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// The checks run in order: a connected Bluetooth service, then a chosen user, then
				// a non-empty user group, each failure with its own toast. The last check, for a
				// selected characteristic, fails silently.
				if (BluetoothConstant.mBluetoothLeService != null
						&& BluetoothConstant.mConnected) {
					if (UtilConstants.CURRENT_USER == null) {
						Toast.makeText(getActivity(), R.string.unchooseuser,
								Toast.LENGTH_SHORT).show();
					} else {
						if (UtilConstants.CURRENT_USER.getUsergroup() == null
								|| "".equals(UtilConstants.CURRENT_USER
										.getUsergroup())) {
							Toast.makeText(getActivity(),
									R.string.usercannotbindbody, Toast.LENGTH_SHORT).show();
						} else {
							if (BluetoothConstant.mBluetoothLeService != null
									&& BluetoothConstant.selectCharacteristic != null) {
								// BlEProxHelper builds a hex command string from the user and the
								// connected device address; it is turned into bytes, set on the
								// selected characteristic and written through the Bluetooth
								// service.
								String cmds = BlEProxHelper
										.choiceUserForScale(
												UtilConstants.CURRENT_USER,
												BluetoothConstant.mDeviceAddress);
								// Logged at error level, presumably so it shows under any log
								// filter.
								Log.e(TAG, "绑定称发送指令::" + cmds);
								byte[] dataArray = StringUtils
										.hexStringToByteArray(cmds);
								BluetoothConstant.selectCharacteristic
										.setValue(dataArray);
								BluetoothConstant.mBluetoothLeService
										.writeCharacteristic(BluetoothConstant.selectCharacteristic);
							}
						}
					}
				} else {
					Toast.makeText(getActivity(), R.string.bt_cannotconnect, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// 抽屉开关按钮
		imgBtnMenu = (ImageButton) view.findViewById(R.id.sliding_switch);
		// 抽屉打开、关闭时切换按钮图标
		mDrawer = (SlidingDrawer) view.findViewById(R.id.slidingdrawer);
		// bringToFront raises the drawer above its siblings so that, when opened, it draws over
		// the rest of the screen.
		mDrawer.bringToFront();

		mDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				// 图标设置
				imgBtnMenu.setImageResource(R.drawable.bottom_arrowdown);
			}
		});

		mDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				// 图标设置
				imgBtnMenu.setImageResource(R.drawable.bottom_arrowup);
			}
		});
		// Scroll callbacks are registered but do nothing.
		mDrawer.setOnDrawerScrollListener(new OnDrawerScrollListener() {

			@Override
			public void onScrollEnded() {
			}

			@Override
			public void onScrollStarted() {
			}
		});

		// 抽屉中的数据列表
		ExpandableListView elv_view = (ExpandableListView) view
				.findViewById(R.id.SettingContent);
		// Once the adapter exists, updateUIFace starts filling the drawer list; intiUI runs after
		// this in onCreateView for that reason.
		adapter = new MyExpandableListAdapter(getActivity());
		elv_view.setAdapter(adapter);
	}


	/**
	 * Empties the manual weight field and hides the soft keyboard from its window. getActivity is
	 * called without a check, so the fragment must be attached when this runs.
	 */
	public void  clearManualWeight()
	{
		if(text_manualweight!=null)
		{
			text_manualweight.setText("");
			InputMethodManager imm   =   (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(text_manualweight.getWindowToken(),0);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

	}

	/**
	 * Opens DetailStatus only when a user is chosen and a record is displayed. The measure index
	 * goes as a string under "showtype" and the frame tag under "status"; the tag may be null if
	 * refreshStatus never ran.
	 */
	private void showDetailStatus(int intShowType,String strStatus)
	{
		if(UtilConstants.CURRENT_USER!=null&&urecord!=null){
			Intent tent3 = new Intent(getActivity(), DetailStatus.class);
			Bundle mBundle3 = new Bundle();
			mBundle3.putString("showtype", "" + intShowType);
			mBundle3.putString("status", strStatus);
			tent3.putExtras(mBundle3);
			startActivity(tent3);
		}
	}


	/**
	 * The activity is passed twice, once as context and once as host, and a touch outside does not
	 * dismiss the dialog.
	 */
	private void shareToThird(Bitmap shareBitmap,String strURL,String strTitle,String strContent)  {
		ShowSharePage dialog = new ShowSharePage(getActivity(), getActivity(), strTitle, strURL, shareBitmap, strContent,R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 获取分享内容
	 * @return
	 */
	public  String getShareContent(UserWeightRecordBean lastRecod,Context context)
	{
		StringBuffer str =  new StringBuffer();
		if(lastRecod!=null&&UtilConstants.CURRENT_USER!=null)
		{
			if(lastRecod!=null){
				// The measure time is formatted by StringUtils.getDateShareString with format
				// selector 5.
				str.append(context.getString(R.string.time)+StringUtils.getDateShareString(lastRecod.getMeasuretime(),5));
			}
			str.append("\n");

			//判断公英制
			if (UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.KG_DANWEI_CODE)	)
				{
		    	 str.append(context.getString(R.string.weight_colon)+lastRecod.getRweight());
		    	 str.append(context.getText(R.string.kg_danwei)  );
				}
		     else if(UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.LB_DANWEI_CODE)||
		    		 UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.ST_DANWEI_CODE))
		     {
		    	 // Pound and stone users both get pounds here. The weight goes through a string
		    	 // and back to float, and its absolute value is taken before conversion.
		    	 str.append(context.getString(R.string.weight_colon)+UtilTooth.kgToLB(Math.abs(Float.parseFloat(""+lastRecod.getRweight()))));
		    	 str.append(context.getText(R.string.lb_danwei)  );
		     }
		  str.append("\n");

		   //bmi
		  float bmi   = ToolUtil.changeOnePoint(ToolUtil.countBMI2(lastRecod.getRweight(), (float)(UtilConstants.CURRENT_USER.getHeight()*0.01)),1);
		  str.append(context.getResources().getString(R.string.bmi_colon)+bmi);
		  str.append("\n");

		  //体脂肪率
		  str.append(context.getResources().getString(R.string.bodyfat_colon)+lastRecod.getRbodyfat());
		  str.append("%");
		  str.append("\n");

		  //水分
		  str.append(context.getString(R.string.bodywater_colon)+lastRecod.getRbodywater());
		  str.append("%");
		  str.append("\n");

		  //肌肉
		  str.append(context.getString(R.string.musclemass_colon)+lastRecod.getRmuscale());
		  str.append("%");
		  str.append("\n");

		  //骨量
		  if (UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.KG_DANWEI_CODE)	)
		  {
			  // Kilogram bone is rounded with round1; pound and stone users get kgToLB_new
			  // instead.
			  str.append(context.getResources().getString(R.string.bone_colon)+UtilTooth.round1(lastRecod.getRbone()));
			  str.append(context.getText(R.string.kg_danwei)  );
		  }
		  else if(UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.LB_DANWEI_CODE)||
				  UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.ST_DANWEI_CODE))
		  {
			  str.append(context.getResources().getString(R.string.bone_colon)+ UtilTooth.kgToLB_new(lastRecod.getRbone()));
			  str.append(context.getText(R.string.lb_danwei)  );
		  }
		  str.append("\n");

		  //基础代谢
		  str.append(context.getResources().getString(R.string.bmr_colon)+lastRecod.getRbmr());

		}

		return  str.toString();
	}

	/**
	 * Maps the scale type to the share URL code: bathroom "2", manual "3", anything else or null
	 * "1", the same grouping updateUIFace uses to choose a layout.
	 */
	private  String getShareScaleType()
	{
		String scaletype = "";
		if(UtilConstants.CURRENT_USER.getScaletype() != null){
			if(UtilConstants.CURRENT_USER.getScaletype().equals(UtilConstants.BATHROOM_SCALE)){
				scaletype = "2";
			}else if(UtilConstants.CURRENT_USER.getScaletype().equals(UtilConstants.MANUAL_SCALE)){
				scaletype = "3";
			}else{
				scaletype = "1";
			}
		}else{
			scaletype = "1";
		}
		return scaletype;
	}
	/**
	 * Builds the https share link from HttpUrlHelper's host and port plus scale type, app name,
	 * user code, user number, account email and measure time. It reads utmprecord, so it is valid
	 * only after a share handler has set it.
	 */
	private  String getShareURL(String userno){
		String scaletype = getShareScaleType();
		String appname="heth";
		String ucode=UtilConstants.CURRENT_USER.getUcode();
		String email=UtilConstants.REGISTER.getEmail();
		// Strips '-', spaces and ':' from the measure time, so a value shaped yyyy-MM-dd HH:mm:ss
		// becomes yyyyMMddHHmmss.
		String measuretime=utmprecord.getMeasuretime().replace("-", "").replace(" ", "").replace(":", "");

		String shareURL = "https://" + HttpUrlHelper.SERVICE_IP + ":" + HttpUrlHelper.SERVICE_PORT
				+ "/isemp/struts/record/record_showSharePage.do?scaletype="
				+scaletype
				+"&appname="+appname
				+"&ucode="+ucode
				+"&userno="+userno
				+"&email="+email
				+"&measuretime="+measuretime;
		return  shareURL;
	}

	/**
	 * Builds a Chinese title giving the day of use counted from registration, plus the
	 * registration month and day. A missing or unparsable registration time leaves d2 at now,
	 * giving day 1 and today's month and day.
	 */
	private String getShareTitle()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd 00:00:00");

		Date d1 = new Date();// 当前日期
		Date d2 = new Date();// 注册日期

		if (UtilConstants.REGISTER.getRegtime() != null){
			try {
				d2 = sdf.parse(UtilConstants.REGISTER.getRegtime());
			} catch(ParseException e){
			}
		}

		String strMonthDate = sdf2.format(d2); //注册当天的月日
		// Integer division drops partial days and abs covers a registration time in the future.
		// For example, 36 hours since registration is 129,600,000 ms, which divides to 1, and the
		// +1 below makes the title show day 2.
		long intTotalDays = Math.abs((d1.getTime() - d2.getTime()) / (24*60*60*1000)); //计算出使用天数
		intTotalDays += 1;
		String strTitle = "使用河粉的第" + intTotalDays + "天 @ " + strMonthDate; //分享界面显示的内容
		return strTitle;
	}


	public void afterWindowsFocused()
	{

	}
	
	/**
	 * Maps BMI to a needle angle in three linear segments. Low: -144 + bmi/18.4 × 54, so 15 gives
	 * 44 and an angle of -100. Standard: -90 + (bmi-18.5)/5.5 × 143, so 21.25 gives 71 and -19.
	 * High: 54 + (bmi-24)/26 × 92 with BMI capped at 50, so 30 gives 21 and 75, while 60 gives
	 * 146. The casts truncate toward zero.
	 */
	private void refreshArrowPosition02(float bmivalue)
	{
		//指针的旋转角度：以0度位置为起点，左边为负，右边为正
		int intStartAngel = -144;
		//在起始角度上需要增加的角度
		int intLengthAdded = 0;
		if(bmivalue < 18.5){
			//偏低区间
			intStartAngel = -144;
			intLengthAdded = (int)((bmivalue-0)/(18.4) * Math.abs(-54));
		}else if(bmivalue >= 18.5 && bmivalue <= 24.0){
			//标准区间
			intStartAngel = -90;
			intLengthAdded = (int)((bmivalue-18.5)/(24-18.5) * Math.abs(-143));
		}else{
			//偏高区间，BMI超过50时按50计算
			intStartAngel = 54;
			if(bmivalue > 50){
				bmivalue = 50;
			}
			intLengthAdded = (int)((bmivalue-24.0)/(50-24.0) * Math.abs(-92));
		}
	
        // A zero-length rotation from 0 with fill-after moves the needle at once and holds it.
        // Each call rotates from 0 again, so the new angle replaces the old one instead of adding
        // to it.
        AnimationSet aset = new AnimationSet(true);
		RotateAnimation rAnimation = new RotateAnimation(0, intStartAngel + intLengthAdded
                , Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);

        rAnimation.setDuration(0);
        rAnimation.setFillAfter(true);
        aset.addAnimation(rAnimation);
        aset.setFillAfter(true);
        img_bmiangle02.startAnimation(aset);
	}

	/**
	 * Puts needle 02 back at 0 degrees, the position used when no record is shown.
	 */
	private void setDefaultArrowPosition02()
	{
		AnimationSet aset = new AnimationSet(true);
		RotateAnimation rAnimation = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
		rAnimation.setDuration(0);
		rAnimation.setFillAfter(true);
		aset.addAnimation(rAnimation);
		aset.setFillAfter(true);
		img_bmiangle02.startAnimation(aset);
	}

	/**
	 * Same angle mapping as refreshArrowPosition02, applied to the second needle so that both
	 * gauges stay in step.
	 */
	private void refreshArrowPosition03(float bmivalue)
	{
		//指针的旋转角度：以0度位置为起点，左边为负，右边为正
		int intStartAngel = -144;
		//在起始角度上需要增加的角度
		int intLengthAdded = 0;
		if(bmivalue < 18.5){
			//偏低区间
			intStartAngel = -144;
			intLengthAdded = (int)((bmivalue-0)/(18.4) * Math.abs(-54));
		}else if(bmivalue >= 18.5 && bmivalue <= 24.0){
			//标准区间
			intStartAngel = -90;
			intLengthAdded = (int)((bmivalue-18.5)/(24-18.5) * Math.abs(-143));
		}else{
			//偏高区间，BMI超过50时按50计算
			intStartAngel = 54;
			if(bmivalue > 50){
				bmivalue = 50;
			}
			intLengthAdded = (int)((bmivalue-24.0)/(50-24.0) * Math.abs(-92));
		}

		AnimationSet aset = new AnimationSet(true);
		RotateAnimation rAnimation = new RotateAnimation(0, intStartAngel + intLengthAdded
				, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);

		rAnimation.setDuration(0);
		rAnimation.setFillAfter(true);
		aset.addAnimation(rAnimation);
		aset.setFillAfter(true);
		img_bmiangle03.startAnimation(aset);
	}

	/**
	 * Puts needle 03 back at 0 degrees alongside setDefaultArrowPosition02.
	 */
	private void setDefaultArrowPosition03()
	{
		AnimationSet aset = new AnimationSet(true);
		RotateAnimation rAnimation = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
		rAnimation.setDuration(0);
		rAnimation.setFillAfter(true);
		aset.addAnimation(rAnimation);
		aset.setFillAfter(true);
		img_bmiangle03.startAnimation(aset);
	}

}
