/*
 * Shows one of two screens, chosen by the section-number argument: a line chart of the current
 * user's averaged measurements for a week, month, quarter or year, or a list of the user's stored
 * records. In chart mode, onCreateView draws the current week's weight at once. Later clicks
 * change reportType, shwoType or a period offset and post message 1 to charthandler, which queries
 * the date range, rebuilds LineData through getData and redraws it through setupChart. getData
 * puts each record into a slot whose index comes from a DateUtils helper or a label match. Fields
 * and the static UtilConstants.CURRENT_USER carry the state between these steps.
 */
package com.evvitor.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.evvitor.adaptor.RecordDetailAdaptor;
import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.service.UserWeightRecordReportService;
import com.evvitor.service.UserWeightRecordService;
import com.evvitor.util.DateUtils;
import com.evvitor.util.ToolUtil;
import com.evvitor.view.DashedLine;
import com.evvitor.view.GraphView;
import com.evvitor.view.MyMarkerView;
import com.j256.ormlite.dao.Dao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows either the record chart (section 1) or the record history list.
 */
public class DummyFragment extends Fragment implements View.OnClickListener {

	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	public static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * Bundle key under which a tapped list record is passed to ListItemDialog.
	 */
	public static final String SER_KEY = "com.healthcare.model.record";

	public static String TAG = "DummyFragment";

	/**
	 * Made visible only when the current user's scale type equals BODYFAT_SCALE; if the user or
	 * scale type is null, the visibility from the layout stays.
	 */
	public View navigatebottom;// 灰色筐的布局
	private View view;
	LinearLayout layout;
	private ImageButton arrow_left;// 左右箭头
	private ImageButton arrow_right;// 左右箭头
	private Button button_week;// 周
	private Button button_month;// 月
	private Button button_quarter;// 季
	private Button button_year;// 年
	private TextView date_array;// 日期数组
	private ImageButton tab1;// tab1标签
	private ImageButton tab2;// tab2标签
	private ImageButton tab3;// tab3标签
	private ImageButton tab4;// tab4标签
	private ImageButton tab5;// tab5标签
	private ListView list;
	/**
	 * Created only in list mode, and only when the query returns at least one record.
	 */
	private RecordDetailAdaptor recordAdaptor;

	private String[] date = { "2014年6月21日", "2014年6月22日", "2014年6月23日",
			"2014年6月24日", "2014年6月25日", "2014年6月26日", "2014年6月27日", "2014年6月28日",
			"2014年6月29日", "2014年6月30日" };
	private String[] weight1 = { "67.2kg", "77.2kg", "62.2kg", "67.2kg",
			"67.2kg", "67.2kg", "67.2kg", "67.2kg", "67.2kg", "67.2kg" };
	private double[] bmi = { 26.2, 26.2, 26.2, 26.2, 26.2, 26.2, 26.2, 26.2,
			26.2, 26.2 };
	/**
	 * Filled in onCreateView in tab1..tab5 order, so index i pairs with resoure[i], resoure1[i]
	 * and shwoType i + 1.
	 */
	private ImageButton[] tab = new ImageButton[5];
	int tabId[] = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5 };
	private TextView[] texty = new TextView[5];// 纵坐标
	private TextView[] text = new TextView[7];// 纵坐标
	private String[] weight = { "200kg", "150kg", "100kg", "  50kg", "        0" };
	private String[] fat = { " 100%", "   75%", "   50%", "   25%",
			"       0" };
	private String[] viscera = { "     40 ", "     30 ", "     20 ", "     10 ",
			"       0 " };
	private String[] skin = { " 100%", "   75%", "   50%", "   25%",
			"       0" };
	private String[] water = { " 100%", "   75%", "   50%", "   25%",
			"       0" };
	/**
	 * Taken from UtilConstants.dbHelper on the first list-mode build and reused after that.
	 */
	public Dao<UserWeightRecordBean, Integer> recorddao = null;
	private UserWeightRecordService recordService = null;
	/**
	 * Created on first use, either in onCreateView or in charthandler, and then shared by both.
	 */
	private UserWeightRecordReportService reportService = null;
	GraphView graphView;
	DashedLine dashedline;
	/**
	 * Assigned only in chart mode, which is also the only mode whose views register this fragment
	 * as click listener, so charthandler gets messages only after mCharts is set.
	 */
	private LineChart mCharts = null;
	private Message ms = null;
	/**
	 * Last LineData handed to the chart; getData returns a new local object that is stored here.
	 */
	private LineData data = null;
	/**
	 * Picks the bean value that getData plots (1 getRweight, 2 getRbodywater, 3 getRbodyfat, 4
	 * getRmuscale, 5 getRbone), plus the line colour and the unit set in setupChart.
	 */
	private int shwoType = 1;// 1 wegith 2:water 3:fat 4:muscle 5:bone 默认是体重
	/**
	 * Picks the date range, the report query, the x labels and the slot helper used in getData.
	 */
	private int reportType = 1;// 1:本周 2：本月 3：本季度 4：本年
	private LineDataSet set1 = null;
	/**
	 * Reused across calls and cleared in getData, so the chart only ever holds the one current
	 * set.
	 */
	private ArrayList<LineDataSet> dataSets = null;
	// 相对当前周/月/季度/年的偏移量
	private int windex = 0;
	/**
	 * Offsets are kept when the user switches period type, so going back two weeks and then
	 * pressing month still shows the month at mindex.
	 */
	private int mindex = 0;
	/**
	 * Moved by 3 per arrow click, unlike the other offsets which move by 1, and passed unchanged
	 * to the season and JiDu helpers.
	 */
	private int jindex = 0;
	private int yindex = 0;

	/**
	 * A Handler made with no Looper argument uses the Looper of the thread that creates the
	 * fragment, so handleMessage runs there. Only what == 1 does anything: it reloads the chart
	 * from the current reportType, shwoType and offset.
	 */
	final Handler charthandler = new Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 加载表格数据
				try {
					if (reportService == null) {
						reportService = new UserWeightRecordReportService(
								getActivity());
					}
					List<UserWeightRecordBean> ls = new ArrayList<UserWeightRecordBean>();
					String begDate = "";
					String endDate = "";
					// With any reportType outside 1 to 4, both dates stay empty and no query runs,
					// so ls stays the empty list.
					if (reportType == 1) {
						begDate = DateUtils.getMondyOfNweekTime(windex);
						endDate = DateUtils.getSundyOfNweekTime(windex);
					} else if (reportType == 2) {
						begDate = DateUtils.getFirestDayOfMonth(mindex);
						endDate = DateUtils.getLastDayOfMonth(mindex);
					} else if (reportType == 3) {
						begDate = DateUtils.getSeasonFirstDay(jindex);
						endDate = DateUtils.getSeasonLastDay(jindex);
					} else if (reportType == 4) {
						begDate = DateUtils.getFirstOfYear(yindex);
						endDate = DateUtils.getLastDayOfYear(yindex);
					}
					// Week and month use the per-day average query. Quarter and year use
					// getRecordsAvgBySean, whose measuretime values getData then matches against
					// the quarter labels or passes to dayForSeason.
					if (reportType == 1 || reportType == 2) {
						ls = reportService.getRecordsAvg(begDate, endDate,
								UtilConstants.CURRENT_USER.getUserno());
					} else if (reportType == 3 || reportType == 4) {
						ls = reportService.getRecordsAvgBySean(begDate,
								endDate, UtilConstants.CURRENT_USER.getUserno());
					}
					data = getData(ls);
					setupChart(mCharts, data, Color.rgb(137, 230, 81));
				} catch (Exception e) {
					Log.e(TAG, "find all FeverAlarmRecordBean failed.");
					data = getData(new ArrayList<UserWeightRecordBean>());
					setupChart(mCharts, data, Color.rgb(137, 230, 81));
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * getArguments() must not be null here. Section 1 builds the chart; any other number,
	 * including a missing key (getInt returns 0), builds the list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle.getInt(ARG_SECTION_NUMBER) == 1) {
			view = inflater.inflate(R.layout.graphic_fargment, container, false);
			mCharts = (LineChart) view.findViewById(R.id.chart1);// 表格
			navigatebottom = view.findViewById(R.id.navigatebottom);// 灰色框布局
			
			if(UtilConstants.CURRENT_USER!=null&&UtilConstants.CURRENT_USER.getScaletype()!=null){
				if (UtilConstants.CURRENT_USER.getScaletype().equals(
						UtilConstants.BODYFAT_SCALE)) {
					navigatebottom.setVisibility(View.VISIBLE);
				} else {
					navigatebottom.setVisibility(View.INVISIBLE);
				}
			}
			date_array = (TextView) view.findViewById(R.id.date);
			button_week = (Button) view.findViewById(R.id.btn_week);
			button_month = (Button) view.findViewById(R.id.btn_month);
			button_quarter = (Button) view.findViewById(R.id.btn_quarter);
			button_year = (Button) view.findViewById(R.id.btn_year);
			// Applies the shared typeface from UtilConstants to the title and the four period
			// buttons.
			date_array.setTypeface(UtilConstants.typeFace);
			button_week.setTypeface(UtilConstants.typeFace);
			button_month.setTypeface(UtilConstants.typeFace);
			button_quarter.setTypeface(UtilConstants.typeFace);
			button_year.setTypeface(UtilConstants.typeFace);
			tab1 = (ImageButton) view.findViewById(R.id.tab1);// tab1标签
			tab2 = (ImageButton) view.findViewById(R.id.tab2);// tab2标签
			tab3 = (ImageButton) view.findViewById(R.id.tab3);// tab3标签
			tab4 = (ImageButton) view.findViewById(R.id.tab4);// tab4标签
			tab5 = (ImageButton) view.findViewById(R.id.tab5);// tab5标签
			tab[0] = tab1;
			tab[1] = tab2;
			tab[2] = tab3;
			tab[3] = tab4;
			tab[4] = tab5;
			arrow_left = (ImageButton) view.findViewById(R.id.arrowsLeft);// 左箭头
			arrow_right = (ImageButton) view.findViewById(R.id.arrowsRight);// 右箭头

			// All eleven clickable views go to onClick, which switches on the view id.
			button_week.setOnClickListener(this);
			button_month.setOnClickListener(this);
			button_quarter.setOnClickListener(this);
			button_year.setOnClickListener(this);
			arrow_left.setOnClickListener(this);
			arrow_right.setOnClickListener(this);
			tab1.setOnClickListener(this);
			tab2.setOnClickListener(this);
			tab3.setOnClickListener(this);
			tab4.setOnClickListener(this);
			tab5.setOnClickListener(this);
			// The first load always shows the weight of the week at windex, also when the view is
			// built again for a kept fragment. Without a user the chart is left without data.
			reportType = 1;
			shwoType = 1;
			// Loads the first chart directly rather than through charthandler, so data is set
			// before the view is returned. Unlike the handler, nothing here catches a failing
			// query.
			if (UtilConstants.CURRENT_USER != null) {
				date_array.setText(DateUtils.getMondayToSundayTitle(windex));
				if (reportService == null) {
					reportService = new UserWeightRecordReportService(
							getActivity());
				}
				// Same query as handler case 1 for reportType 1 with offset windex.
				List<UserWeightRecordBean> ls = reportService.getRecordsAvg(
						DateUtils.getMondyOfNweekTime(windex),
						DateUtils.getSundyOfNweekTime(windex),
						UtilConstants.CURRENT_USER.getUserno());
				data = getData(ls);
				setupChart(mCharts, data, Color.rgb(137, 230, 81));
			}
		} else {
			// List mode: shows every stored record of the current user for the user's scale type.
			view = inflater.inflate(R.layout.list_fargment, container, false);
			try {
				if (UtilConstants.CURRENT_USER != null) {
					if (recorddao == null) {
						recorddao = UtilConstants.dbHelper.getRecordDao();
					}
					if (recordService == null) {
						recordService = new UserWeightRecordService(recorddao);
					}

					// Final because the item listener captures it; the clicked position is used
					// directly as an index into ls.
					final List<UserWeightRecordBean> ls = recordService
							.queryUserRecords(
									UtilConstants.CURRENT_USER.getUserno(),
									UtilConstants.CURRENT_USER.getScaletype());
					// A null or empty result leaves the ListView with no adapter and no click
					// listener.
					if (ls != null && ls.size() > 0) {
						list = (ListView) view.findViewById(R.id.mylist);// 历史数据
						recordAdaptor = new RecordDetailAdaptor(getActivity(),
								ls, list, R.layout.simple_item);
						list.setAdapter(recordAdaptor);
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Checked again at tap time, since CURRENT_USER is static and may
								// have been cleared after the list was built.
								if (UtilConstants.CURRENT_USER == null) {
									return;
								}
								// The detail dialog opens only when the scale type is null or
								// BODYFAT_SCALE; for any other type a tap does nothing.
								if (UtilConstants.CURRENT_USER.getScaletype() == null
										|| UtilConstants.CURRENT_USER
												.getScaletype()
												.equals(UtilConstants.BODYFAT_SCALE)) {
									// 查看记录详情，点击后弹窗
									Intent intent = new Intent(getActivity(),
											ListItemDialog.class);
									Bundle mBundle = new Bundle();
									// The record goes through the Bundle as a Serializable, so the
									// cast only succeeds if UserWeightRecordBean implements
									// Serializable.
									mBundle.putSerializable(SER_KEY,
											(Serializable) ls.get(position));
									intent.putExtras(mBundle);
									startActivity(intent);
								}
							}
						});
					}
				}
			} catch (SQLException e) {

				// A failing DAO lookup or query is only logged, and the view is still returned
				// without list data.
				Log.e(TAG, "init listview exception:" + e.getMessage());
			}
		}
		return view;
	}

	/**
	 * Unselected tab images, in the same order as tab[] and tabId.
	 */
	int resoure1[] = { R.drawable.ip4s_tizhong_tubiao,
			R.drawable.ip4s_shuifeni_tubiao, R.drawable.ip4s_tizhi_tubiao,
			R.drawable.ip4s_jiroui_tubiao, R.drawable.ip4s_gu_tubiao };
	int resoure[] = { R.drawable.ip4s_tizhong_xuanze,
			R.drawable.ip4s_shuifen_xuanze, R.drawable.ip4s_tizhi_xuanze,
			R.drawable.ip4s_jirou_xuanze, R.drawable.ip4s_gu_xuanze };// 白色图片

	// 按报表周期和显示类型生成折线图数据
	private LineData getData(List<UserWeightRecordBean> ls) {
		// Builds one x label and one zero-valued Entry per slot, then writes each record's value
		// into slot index − 1. Records with a null measuretime are skipped. A later record for the
		// same slot overwrites an earlier one. A slot index of 0 or past the end throws inside the
		// try, so only that record is lost and it is logged.
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		// 本周
		if (reportType == 1) {
			// Week mode: the labels come from R.array.week, and its length sets how many entries
			// there are.
			String[] weeks = getResources().getStringArray(R.array.week);
			for (String string : weeks) {
				xVals.add(string);
			}
			for (int i = 0; i < weeks.length; i++) {
				yVals.add(new Entry(0, i));
			}
			if (ls != null) {
				for (UserWeightRecordBean bean : ls) {
					int week = 0;
					if (bean.getMeasuretime() != null) {
						try {
							// A helper result of 3, for example, writes the value into
							// yVals.get(2).
							week = DateUtils.dayForWeekFromSun(bean
									.getMeasuretime());
							if (shwoType == 1) {
								// 体重需考虑单位
								if (UtilConstants.CURRENT_USER != null
										&& UtilConstants.CURRENT_USER.getUnit() != null) {
									// Unit code "03" or "3" plots double the stored weight, so
									// 60.5 is shown as 121.0. setupChart pairs the same code with
									// Jin_DANWEI.
									if (("03").equals(UtilConstants.CURRENT_USER
											.getUnit())
											|| ("3").equals(UtilConstants.CURRENT_USER
													.getUnit())) {
										yVals.get(week - 1).setVal(
												bean.getRweight() * 2);
									} else {
										yVals.get(week - 1).setVal(
												bean.getRweight());
									}
								} else {
									yVals.get(week - 1).setVal(
											bean.getRweight());
								}
							} else if (shwoType == 2) {
								// 水分
								yVals.get(week - 1).setVal(
										bean.getRbodywater());
							} else if (shwoType == 3) {
								// 脂肪
								yVals.get(week - 1).setVal(
										bean.getRbodyfat());
							} else if (shwoType == 4) {
								// 肌肉
								yVals.get(week - 1).setVal(
										bean.getRmuscale());
							} else if (shwoType == 5) {
								// 骨量需考虑单位
								if (UtilConstants.CURRENT_USER != null
										&& UtilConstants.CURRENT_USER.getUnit() != null) {
									// Bone mass uses the same doubling rule for unit "03" or "3"
									// as weight does.
									if (("03").equals(UtilConstants.CURRENT_USER
											.getUnit())
											|| ("3").equals(UtilConstants.CURRENT_USER
													.getUnit())) {
										yVals.get(week - 1).setVal(
												bean.getRbone() * 2);
									} else {
										yVals.get(week - 1).setVal(
												bean.getRbone());
									}
								} else {
									yVals.get(week - 1).setVal(
											bean.getRbone());
								}
							}
						} catch (Exception e) {
							Log.e(TAG,
									"time change exception:" + e.getMessage());
						}
					}
				}
			}
		} else if (reportType == 2) {
			// 本月日期天数
			int num = DateUtils.getDayNumOfMonth(mindex);
			// Month mode: one label per day of the month at mindex, so a 30-day month gives labels
			// "1" to "30" and 30 entries.
			String[] weeks = new String[num];
			for (int i = 0; i < num; i++) {
				weeks[i] = (i + 1) + "";
			}

			for (String string : weeks) {
				xVals.add(string);
			}
			for (int i = 0; i < weeks.length; i++) {
				yVals.add(new Entry(0, i));
			}
			if (ls != null) {
				for (UserWeightRecordBean bean : ls) {
					int week = 0;
					if (bean.getMeasuretime() != null) {
						try {
							// The day-of-month result d fills entry d − 1.
							week = DateUtils.dayForMonth(bean.getMeasuretime());
							if (shwoType == 1) {
								// 体重需考虑单位
								if (UtilConstants.CURRENT_USER != null
										&& UtilConstants.CURRENT_USER.getUnit() != null) {
									if (("03").equals(UtilConstants.CURRENT_USER
											.getUnit())
											|| ("3").equals(UtilConstants.CURRENT_USER
													.getUnit())) {
										yVals.get(week - 1).setVal(
												bean.getRweight() * 2);
									} else {
										yVals.get(week - 1).setVal(
												bean.getRweight());
									}
								} else {
									yVals.get(week - 1).setVal(
											bean.getRweight());
								}
							} else if (shwoType == 2) {
								// 水分
								yVals.get(week - 1).setVal(
										bean.getRbodywater());
							} else if (shwoType == 3) {
								// 脂肪
								yVals.get(week - 1).setVal(
										bean.getRbodyfat());
							} else if (shwoType == 4) {
								// 肌肉
								yVals.get(week - 1).setVal(
										bean.getRmuscale());
							} else if (shwoType == 5) {
								// 骨量需考虑单位
								if (UtilConstants.CURRENT_USER != null
										&& UtilConstants.CURRENT_USER.getUnit() != null) {
									if (("03").equals(UtilConstants.CURRENT_USER
											.getUnit())
											|| ("3").equals(UtilConstants.CURRENT_USER
													.getUnit())) {
										yVals.get(week - 1).setVal(
												bean.getRbone() * 2);
									} else {
										yVals.get(week - 1).setVal(
												bean.getRbone());
									}
								} else {
									yVals.get(week - 1).setVal(
											bean.getRbone());
								}
							}
						} catch (Exception e) {
							Log.e(TAG,
									"time change exception:" + e.getMessage());
						}
					}
				}
			}
		} else if (reportType == 3) {
			// 本季度各月
			String[] weeks = DateUtils.getSeasonArrayByMonth(jindex);
			// Quarter mode: the labels come from getSeasonArrayByMonth(jindex), and the records
			// are matched against these strings.
			for (String string : weeks) {
				xVals.add(string);
			}
			for (int i = 0; i < weeks.length; i++) {
				yVals.add(new Entry(0, i));
			}
			if (ls != null) {
				for (UserWeightRecordBean bean : ls) {
					int week = 0;
					if (bean.getMeasuretime() != null) {
						try {
							// The measuretime must equal a label, or the label with a leading "0"
							// (label "5" matches "5" or "05"). With no match week stays 0, get(-1)
							// throws, and the catch skips the record.
							String sean = bean.getMeasuretime();
							// 判断周期
							for (int i = 0; i < weeks.length; i++) {
								if (weeks[i].equals(sean)
										|| ("0" + weeks[i]).equals(sean)) {
									week = i + 1;
									break;
								}
							}
							if (shwoType == 1) {
								// 体重需考虑单位
								if (UtilConstants.CURRENT_USER != null
										&& UtilConstants.CURRENT_USER.getUnit() != null) {
									if (("03").equals(UtilConstants.CURRENT_USER
											.getUnit())
											|| ("3").equals(UtilConstants.CURRENT_USER
													.getUnit())) {
										yVals.get(week - 1).setVal(
												bean.getRweight() * 2);
									} else {
										yVals.get(week - 1).setVal(
												bean.getRweight());
									}
								} else {
									yVals.get(week - 1).setVal(
											bean.getRweight());
								}
							} else if (shwoType == 2) {
								// 水分
								yVals.get(week - 1).setVal(
										bean.getRbodywater());
							} else if (shwoType == 3) {
								// 脂肪
								yVals.get(week - 1).setVal(
										bean.getRbodyfat());
							} else if (shwoType == 4) {
								// 肌肉
								yVals.get(week - 1).setVal(
										bean.getRmuscale());
							} else if (shwoType == 5) {
								// 骨量需考虑单位
								if (UtilConstants.CURRENT_USER != null
										&& UtilConstants.CURRENT_USER.getUnit() != null) {
									if (("03").equals(UtilConstants.CURRENT_USER
											.getUnit())
											|| ("3").equals(UtilConstants.CURRENT_USER
													.getUnit())) {
										yVals.get(week - 1).setVal(
												bean.getRbone() * 2);
									} else {
										yVals.get(week - 1).setVal(
												bean.getRbone());
									}
								} else {
									yVals.get(week - 1).setVal(
											bean.getRbone());
								}
							}
						} catch (Exception e) {
							Log.e(TAG,
									"time change exception:" + e.getMessage());
						}
					}
				}
			}
		} else if (reportType == 4) {
			// Year mode: the labels come from R.array.year, and dayForSeason turns each
			// measuretime into a 1-based slot.
			String[] weeks = getResources().getStringArray(R.array.year);
			for (String string : weeks) {
				xVals.add(string);
			}
			for (int i = 0; i < weeks.length; i++) {
				yVals.add(new Entry(0, i));
			}
			if (ls != null) {
				for (UserWeightRecordBean bean : ls) {
					int week = 0;
					if (bean.getMeasuretime() != null) {
						try {
							week = DateUtils.dayForSeason(bean.getMeasuretime());
							if (shwoType == 1) {
								// 体重需考虑单位
								if (UtilConstants.CURRENT_USER != null
										&& UtilConstants.CURRENT_USER.getUnit() != null) {
									if (("03").equals(UtilConstants.CURRENT_USER
											.getUnit())
											|| ("3").equals(UtilConstants.CURRENT_USER
													.getUnit())) {
										yVals.get(week - 1).setVal(
												bean.getRweight() * 2);
									} else {
										yVals.get(week - 1).setVal(
												bean.getRweight());
									}
								} else {
									yVals.get(week - 1).setVal(
											bean.getRweight());
								}
							} else if (shwoType == 2) {
								// 水分
								yVals.get(week - 1).setVal(
										bean.getRbodywater());
							} else if (shwoType == 3) {
								// 脂肪
								yVals.get(week - 1).setVal(
										bean.getRbodyfat());
							} else if (shwoType == 4) {
								// 肌肉
								yVals.get(week - 1).setVal(
										bean.getRmuscale());
							} else if (shwoType == 5) {
								// 骨量需考虑单位
								if (UtilConstants.CURRENT_USER != null
										&& UtilConstants.CURRENT_USER.getUnit() != null) {
									if (("03").equals(UtilConstants.CURRENT_USER
											.getUnit())
											|| ("3").equals(UtilConstants.CURRENT_USER
													.getUnit())) {
										yVals.get(week - 1).setVal(
												bean.getRbone() * 2);
									} else {
										yVals.get(week - 1).setVal(
												bean.getRbone());
									}
								} else {
									yVals.get(week - 1).setVal(
											bean.getRbone());
								}
							}
						} catch (Exception e) {
							Log.e(TAG,
									"time change exception:" + e.getMessage());
						}
					}
				}
			}
		}

		// 创建LineDataSet：每条曲线对应一个数据集
		set1 = new LineDataSet(yVals, "");
		// A single line with an empty legend label, styled the same for every period.
		set1.setLineWidth(3.5f);
		set1.setCircleSize(5.5f);
		// The line colour depends on shwoType; any other value keeps the library default colour.
		if (shwoType == 1) {
			set1.setColor(Color.rgb(153, 207, 49)); // 体重
		} else if (shwoType == 3) {
			set1.setColor(Color.rgb(196, 116, 239)); // 脂肪
		} else if (shwoType == 2) {
			set1.setColor(Color.rgb(57, 206, 230)); // 水分
		} else if (shwoType == 4) {
			set1.setColor(Color.rgb(255, 125, 109)); // 肌肉
		} else if (shwoType == 5) {
			set1.setColor(Color.rgb(255, 176, 37)); // 骨量
		}
		set1.setCircleColor(Color.rgb(149, 154, 156));

		set1.setHighLightColor(Color.rgb(137, 230, 81));

		// The list is created once and then cleared and refilled, so each LineData holds exactly
		// set1.
		if (dataSets == null) {
			dataSets = new ArrayList<LineDataSet>();
		} else {
			dataSets.clear();
		}
		dataSets.add(set1); // add the datasets

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);

		// This local data hides the field of the same name; the callers assign the result to the
		// field themselves.
		return data;
	}

	/**
	 * Sets the y unit and percent mode from shwoType, and for weight from the user's unit code:
	 * "02"/"2" gives LB_DANWEI, "04"/"4" gives ST_DANWEI, "03"/"3" gives Jin_DANWEI, and any other
	 * code or no user gives KGCN_DANWEI. Then it applies the styling and marker, sets the data,
	 * formats the legend and labels, and animates.
	 */
	private void setupChart(LineChart chart, LineData data, int color) {
		if (shwoType == 1) {
			chart.setIspercent(false);
			if (UtilConstants.CURRENT_USER != null) {
				if (("02").equals(UtilConstants.CURRENT_USER.getUnit())
						|| ("2").equals(UtilConstants.CURRENT_USER.getUnit())) {
					chart.setUnit(UtilConstants.LB_DANWEI);
				} else if (("04").equals(UtilConstants.CURRENT_USER.getUnit())
						|| ("4").equals(UtilConstants.CURRENT_USER.getUnit())) {
					chart.setUnit(UtilConstants.ST_DANWEI);
				} else if (("03").equals(UtilConstants.CURRENT_USER.getUnit())
						|| ("3").equals(UtilConstants.CURRENT_USER.getUnit())) {
					chart.setUnit(UtilConstants.Jin_DANWEI);
				} else {
					chart.setUnit(UtilConstants.KGCN_DANWEI);
				}
			} else {
				chart.setUnit(UtilConstants.KGCN_DANWEI);
			}
		} else if (shwoType == 2) {
			// Water, fat and muscle are shown in percent mode with a "%" unit; bone further down
			// uses percent mode with no unit text.
			chart.setUnit("%");
			chart.setIspercent(true);
		} else if (shwoType == 3) {
			chart.setUnit("%");
			chart.setIspercent(true);
		} else if (shwoType == 4) {
			chart.setUnit("%");
			chart.setIspercent(true);
		} else if (shwoType == 5) {
			chart.setUnit("");
			chart.setIspercent(true);
		}
		// The y axis starts at zero, so the zero-valued slots for days without records sit on the
		// baseline.
		chart.setStartAtZero(true);
		chart.setDrawYValues(false);
		chart.setDrawBorder(true);

		chart.setDescription("");

		if (ToolUtil.isZh()) {
			chart.setNoDataTextDescription(getText(R.string.nodate).toString());
		} else {
			chart.setNoDataTextDescription(getText(R.string.nodate).toString());
		}

		chart.setDrawVerticalGrid(false);

		/** 大背景中的横线 */
		chart.setDrawGridBackground(false);
		chart.setGridColor(0x70888888);
		chart.setGridWidth(2.5f); // 大背景横线的宽度

		// enable touch gestures
		chart.setTouchEnabled(true);

		// enable scaling and dragging
		chart.setDragScaleEnabled(true);

		// if disabled, scaling can be done on x- and y-axis separately
		chart.setPinchZoom(false);

		chart.setBackgroundColor(getResources().getColor(R.color.background));

		// add the marker to the chart
		MyMarkerView mv = new MyMarkerView(getActivity(),
				R.layout.custom_marker_view);
		// Shifts the marker left by half its measured width and up by its full height, so it sits
		// centred above the touched point.
		mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
		chart.setMarkerView(mv);

		// set data
		chart.setData(data);
		Legend l = chart.getLegend();
		l.setForm(Legend.LegendForm.CIRCLE);
		l.setFormSize(6f);
		l.setTextColor(Color.rgb(89, 199, 250));
		YLabels y = chart.getYLabels();
		y.setTextColor(Color.DKGRAY);
		XLabels x = chart.getXLabels();
		x.setPosition(XLabels.XLabelPosition.BOTTOM);
		x.setTextColor(Color.DKGRAY);
		// Animates the x axis over 1000 milliseconds every time the chart is redrawn.
		chart.animateX(1000);

	}

	/**
	 * Period buttons set reportType, the title and the highlight of all four buttons. The arrows
	 * move only the offset of the active period, and the tabs set shwoType. Every branch posts
	 * message 1, so the reload runs after this click handler returns and reads the fields as they
	 * are by then.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Reuses the current windex, so a week browsed earlier is shown again rather than the
		// current week.
		case R.id.btn_week:
			date_array.setText(DateUtils.getMondayToSundayTitle(windex));
			reportType = 1;
			button_week.setBackgroundResource(R.drawable.ip5s_zhou_xuanze);
			button_month.setBackgroundResource(R.drawable.ip5s_yue_tubiao);
			button_quarter.setBackgroundResource(R.drawable.ip5s_yue_tubiao);
			button_year.setBackgroundResource(R.drawable.ip5s_nian_tubiao);
			button_week.setTextColor(Color.WHITE);
			button_month.setTextColor(Color.RED);
			button_quarter.setTextColor(Color.RED);
			button_year.setTextColor(Color.RED);
			// 查询
			ms = new Message();
			ms.what = 1;
			charthandler.sendMessage(ms);
			break;
		case R.id.btn_month:
			date_array.setText(DateUtils.getMonthTitle(mindex));
			reportType = 2;
			button_week.setBackgroundResource(R.drawable.ip5s_zhou_tubiao);
			button_month.setBackgroundResource(R.drawable.ip5s_yue_xuznxe);
			button_quarter.setBackgroundResource(R.drawable.ip5s_yue_tubiao);
			button_year.setBackgroundResource(R.drawable.ip5s_nian_tubiao);
			button_week.setTextColor(Color.RED);
			button_month.setTextColor(Color.WHITE);
			button_quarter.setTextColor(Color.RED);
			button_year.setTextColor(Color.RED);
			// 查询
			ms = new Message();
			ms.what = 1;
			charthandler.sendMessage(ms);
			break;
		case R.id.btn_quarter:
			date_array.setText(DateUtils.getJiDuTitle(jindex));
			reportType = 3;
			button_week.setBackgroundResource(R.drawable.ip5s_zhou_tubiao);
			button_month.setBackgroundResource(R.drawable.ip5s_yue_tubiao);
			button_quarter.setBackgroundResource(R.drawable.ip5s_ji_xuanze);
			button_year.setBackgroundResource(R.drawable.ip5s_nian_tubiao);
			button_week.setTextColor(Color.RED);
			button_month.setTextColor(Color.RED);
			button_quarter.setTextColor(Color.WHITE);
			button_year.setTextColor(Color.RED);

			// 查询
			ms = new Message();
			ms.what = 1;
			charthandler.sendMessage(ms);
			break;
		case R.id.btn_year:
			date_array.setText(DateUtils.getYearTitle(yindex));
			reportType = 4;
			button_week.setBackgroundResource(R.drawable.ip5s_zhou_tubiao);
			button_month.setBackgroundResource(R.drawable.ip5s_yue_tubiao);
			button_quarter.setBackgroundResource(R.drawable.ip5s_yue_tubiao);
			button_year.setBackgroundResource(R.drawable.ip5s_nian_xuanze);
			button_week.setTextColor(Color.RED);
			button_month.setTextColor(Color.RED);
			button_quarter.setTextColor(Color.RED);
			button_year.setTextColor(Color.WHITE);
			// 查询
			ms = new Message();
			ms.what = 1;
			charthandler.sendMessage(ms);
			break;

		// Moves back one period of the active type; for example, in week mode windex goes from 0
		// to -1 and both the title and the query use that offset.
		case R.id.arrowsLeft:
			if (reportType == 1) {
				windex--;
				date_array.setText(DateUtils.getMondayToSundayTitle(windex));
			} else if (reportType == 2) {
				mindex--;
				date_array.setText(DateUtils.getMonthTitle(mindex));
			} else if (reportType == 3) {
				jindex = jindex - 3;
				date_array.setText(DateUtils.getJiDuTitle(jindex));
			} else if (reportType == 4) {
				yindex--;
				date_array.setText(DateUtils.getYearTitle(yindex));
			}
			// 查询
			ms = new Message();
			ms.what = 1;
			charthandler.sendMessage(ms);
			break;
		// Same as the left arrow but forward, with jindex again moving by 3.
		case R.id.arrowsRight:

			if (reportType == 1) {
				windex++;
				date_array.setText(DateUtils.getMondayToSundayTitle(windex));
			} else if (reportType == 2) {
				mindex++;
				date_array.setText(DateUtils.getMonthTitle(mindex));
			} else if (reportType == 3) {
				jindex = jindex + 3;
				date_array.setText(DateUtils.getJiDuTitle(jindex));
			} else if (reportType == 4) {
				yindex++;
				date_array.setText(DateUtils.getYearTitle(yindex));
			}

			// 查询
			ms = new Message();
			ms.what = 1;
			charthandler.sendMessage(ms);
			break;
		// Tab index i goes with shwoType i + 1, and the cases below pair tab3 with 3, tab2 with 2
		// and so on.
		case R.id.tab1:
			TabFocus(0);
			shwoType = 1;
			ms = new Message();
			ms.what = 1;
			charthandler.sendMessage(ms);
			break;
		case R.id.tab3:
			TabFocus(2);
			shwoType = 3;
			ms = new Message();
			ms.what = 1;
			charthandler.sendMessage(ms);
			break;

		case R.id.tab2:
			TabFocus(1);
			shwoType = 2;
			ms = new Message();
			ms.what = 1;
			charthandler.sendMessage(ms);
			break;
		case R.id.tab4:
			TabFocus(3);
			shwoType = 4;
			ms = new Message();
			ms.what = 1;
			charthandler.sendMessage(ms);
			break;
		case R.id.tab5:
			TabFocus(4);
			shwoType = 5;
			ms = new Message();
			ms.what = 1;
			charthandler.sendMessage(ms);
			break;
		}
	}

	/**
	 * Shows the selected image for index x and the unselected image for every other tab; any x
	 * outside 0 to 4 leaves all five unselected. tab[] is only filled in chart mode.
	 */
	private void TabFocus(int x) {
		for (int i = 0; i < tab.length; i++) {
			tab[i].setBackgroundResource(i == x ? resoure[i] : resoure1[i]);
			switch (x) {
			}
		}
	}
}
