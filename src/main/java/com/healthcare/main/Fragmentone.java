/*
 * Shows the current user's latest weight record on a dashboard fragment: weight, target weight,
 * change since the previously shown record, BMI, body fat, water, bone and muscle, plus a
 * four-entry list handed to an expandable-list adapter inside a sliding drawer. onCreateView finds
 * the views, wires the share button, scale-binding button and drawer, then loads the latest record
 * through intiUI. reflushUI repeats that load, and onlyRefreshWeight rewrites only the weight
 * label. Weight figures pass through one repeated unit-code test on the current user, which
 * accepts both two-digit and one-digit codes. The urecord field holds the last record shown, and
 * it drives both the change figure and the share action.
 */
package com.healthcare.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.evvitor.bluetooth.ble.BlEProxHelper;
import com.evvitor.bluetooth.ble.BluetoothConstant;
import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.service.UserWeightRecordService;
import com.evvitor.util.StringUtils;
import com.evvitor.util.ToolUtil;
import com.evvitor.util.UnitTools;
import com.evvitor.util.UtilTooth;
import com.evvitor.view.ProgressCircle;
import com.evvitor.main.MyExpandableListAdapter;
import com.evvitor.main.R;
import com.evvitor.main.ShareDialog;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class Fragmentone extends Fragment {
	
	private static final String TAG = "Fragmentone";
	private ImageButton compare_btn;//对比箭头
	private TextView weight_tv,target_tv,target_tv_danwei,weight_tv_danwei,compare_tv,bmi_tv,bodyfat_tv,water_tv,bone_tv,musle_tv;
	private Context context;
	private ImageView fat_img,bmi_img;
	private ImageButton imgBtnMenu;
	private SlidingDrawer mDrawer;
	private MyExpandableListAdapter adapter = null;
	private View view = null;
	private int progress = 0;
	private ProgressCircle seekCircle = null;
	private TextView fatrate_tv;
	
	/**
	 * The Handler is bound to the thread that constructs the fragment, and the runnable below
	 * reposts itself through it, so every tick runs on that thread.
	 */
	Handler handler = new Handler();
	// Steps the progress circle up by 2 every 400 ms until it passes 20
	Runnable runnable = new Runnable() {
        public void run() {
    		 // Progress runs 2, 4 … 22, so there are 11 ticks over about 4.4 s. The last step
    		 // starts at 20; each new view resets the field.
    		 if (progress<=20) {
    			 progress+=2;
    			 seekCircle.updateProgress(progress);
    			 handler.postDelayed(runnable,400);
    		 }
        }
    };
    
    /**
     * Bound to the layout's bluetooth button in initControls and null until then, a case that
     * updatBleIcon allows for.
     */
    private ImageButton blutoothButton = null;
    
    /**
     * Created lazily from the shared database helper on the first intiUI call that finds a current
     * user, then reused by later refreshes.
     */
    public Dao<UserWeightRecordBean, Integer> recorddao = null;
    private UserWeightRecordService recordService = null;
    /**
     * The record last passed to updateUIFace, possibly null. It is the baseline for the next
     * change figure and the payload of the share button.
     */
    private UserWeightRecordBean  urecord = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters. initView fills the text views and initControls creates the adapter,
		// and intiUI needs both before it writes anything.
		view = inflater.inflate(R.layout.fargmentone, container, false);
        initView(view);
        initControls(view);
        intiUI();
        // The first progress tick lands 400 ms after the view is created, counting from 0 again.
        progress = 0;
        handler.postDelayed(runnable, 400);
        return view;
	}
	
	/**
	 * Shows the scale-binding button when conned is true and removes it from the layout (GONE, not
	 * just hidden) when false. A call made before initControls has found the button does nothing.
	 */
	public void updatBleIcon(boolean conned){
		if (conned) {
			if (blutoothButton != null) {
				blutoothButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (blutoothButton != null) {
				blutoothButton.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * Reloads the latest record only once a view exists, since updateUIFace writes to the weight
	 * and detail labels without checking them for null.
	 */
	public  void reflushUI() {
		if (view != null) {
			intiUI();
		}
	}
	
	
	/**
	 * Nothing is loaded without a current user, so the labels keep what they showed. A failed
	 * query is printed and also leaves the screen unchanged.
	 */
	private void intiUI() {
		try {
			if (UtilConstants.CURRENT_USER != null) {
				if (recorddao == null) {
					recorddao = UtilConstants.dbHelper.getRecordDao();
				}
				
				if (recordService == null) {
					recordService = new UserWeightRecordService(recorddao);
				}
				// urecord still holds the record shown before, so updateUIFace compares against it.
				updateUIFace(recordService.queryUserLastRecord(UtilConstants.CURRENT_USER.getUserno(), UtilConstants.CURRENT_USER.getScaletype()));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up every label and image the update methods write to, so it must run before
	 * updateUIFace, onlyRefreshWeight or any click. The weight, BMI and detail labels get
	 * UtilConstants.typeFace; the target and compare labels are not given it here.
	 */
	private void initView(View view) {
		target_tv = (TextView)view.findViewById(R.id.target_tv);
		target_tv_danwei = (TextView)view.findViewById(R.id.target_tv_danwei);
		weight_tv = (TextView)view.findViewById(R.id.weight_tv);
		weight_tv_danwei = (TextView)view.findViewById(R.id.weight_tv_danwei);
		compare_tv = (TextView)view.findViewById(R.id.compare_tv);
		bmi_tv = (TextView)view.findViewById(R.id.bmi_tv);
		bodyfat_tv = (TextView)view.findViewById(R.id.bodyfat_tv);
		water_tv = (TextView)view.findViewById(R.id.water_tv);
		bone_tv = (TextView)view.findViewById(R.id.bone_tv);
		musle_tv = (TextView)view.findViewById(R.id.musle_tv);
		compare_btn = (ImageButton)view.findViewById(R.id.yellow_indicate);
		seekCircle = (ProgressCircle)view.findViewById(R.id.seekCircle);
		bmi_img = (ImageView)view.findViewById(R.id.small_circle1);
		fat_img = (ImageView)view.findViewById(R.id.small_circle2);
		
		//fonts
		weight_tv.setTypeface(UtilConstants.typeFace);
		weight_tv_danwei.setTypeface(UtilConstants.typeFace);
		bmi_tv.setTypeface(UtilConstants.typeFace);
		water_tv.setTypeface(UtilConstants.typeFace);
		bodyfat_tv.setTypeface(UtilConstants.typeFace);
		bone_tv.setTypeface(UtilConstants.typeFace);
		musle_tv.setTypeface(UtilConstants.typeFace);
	}
	
	/**
	 * Fills the screen from bean, the record to show, and saves it in urecord at the end. The
	 * target block runs whether or not bean is null: a current user with no unit leaves it
	 * untouched, and a missing user shows 0.0.
	 */
	public void updateUIFace(UserWeightRecordBean bean) {
		if (UtilConstants.CURRENT_USER != null) {
			if (UtilConstants.CURRENT_USER.getUnit() != null) {
				// Unit code 02 or 2 takes the kgToLb branch, 04 or 4 takes kgToSt, and 03 or 3
				// takes the doubled value rounded by round1. Any other code shows the plain stored
				// figure.
				if ("02".equals(UtilConstants.CURRENT_USER.getUnit()) || "2".equals(UtilConstants.CURRENT_USER.getUnit())) {
					if (target_tv != null) {
						target_tv.setText(UnitTools.kgToLb(UtilConstants.CURRENT_USER.getTargetweight(), 1)+"");
					}
					target_tv_danwei.setText(UtilConstants.LB_DANWEI);
					
				} else if ("04".equals(UtilConstants.CURRENT_USER.getUnit()) || "4".equals(UtilConstants.CURRENT_USER.getUnit())) {
					if (target_tv != null) {
						target_tv.setText(UnitTools.kgToSt(UtilConstants.CURRENT_USER.getTargetweight()));
					}
					target_tv_danwei.setText(UtilConstants.ST_DANWEI);
					
				} else if ("03".equals(UtilConstants.CURRENT_USER.getUnit()) || "3".equals(UtilConstants.CURRENT_USER.getUnit())) {
					if (target_tv != null) {
						// For example, a target of 60.5 is shown as round1(121.0).
						target_tv.setText(UtilTooth.round1(UtilConstants.CURRENT_USER.getTargetweight()*2));
					}
					target_tv_danwei.setText(UtilConstants.Jin_DANWEI);
				} else {
					if (target_tv != null) {
						target_tv.setText(String.valueOf(UtilConstants.CURRENT_USER.getTargetweight()));
					}
					target_tv_danwei.setText(UtilConstants.KG_DANWEI);
				}
			}
		} else {
			if (target_tv != null) {
				target_tv.setText("0.0");
			}
		}
		
		if (bean != null) {
			if (UtilConstants.CURRENT_USER != null && UtilConstants.CURRENT_USER.getUnit() != null) {
				if ("02".equals(UtilConstants.CURRENT_USER.getUnit()) || "2".equals(UtilConstants.CURRENT_USER.getUnit())) {
					weight_tv.setText(UnitTools.kgToLb(bean.getRweight(), 1)+"");
					weight_tv_danwei.setText(UtilConstants.LB_DANWEI);
				} else if ("04".equals(UtilConstants.CURRENT_USER.getUnit()) || "4".equals(UtilConstants.CURRENT_USER.getUnit())) {
					weight_tv.setText(UnitTools.kgToSt(bean.getRweight()));
					weight_tv_danwei.setText(UtilConstants.ST_DANWEI);
				} else if ("03".equals(UtilConstants.CURRENT_USER.getUnit()) || "3".equals(UtilConstants.CURRENT_USER.getUnit())) {
					weight_tv.setText(UtilTooth.round1(bean.getRweight()*2));
					weight_tv_danwei.setText(UtilConstants.Jin_DANWEI);
				} else {
					weight_tv.setText(String.valueOf(bean.getRweight()));
					weight_tv_danwei.setText(UtilConstants.KGCN_DANWEI);
				}
			} else {
				weight_tv.setText(String.valueOf(bean.getRweight()));
				weight_tv_danwei.setText(UtilConstants.KGCN_DANWEI);
			}
			
			
			if(urecord != null){
				// The change is the new weight minus the previous record's, passed through
				// changeOnePoint and then converted like the weight. Only a positive change gets
				// the up arrow: 70.4 after 70.9 gives a negative tmp and the down arrow, and an
				// unchanged weight (tmp of zero) also shows down.
				float tmp=ToolUtil.changeOnePoint(bean.getRweight()-urecord.getRweight(), 1);
				if (UtilConstants.CURRENT_USER != null && UtilConstants.CURRENT_USER.getUnit() != null) {
					if ("02".equals(UtilConstants.CURRENT_USER.getUnit()) || "2".equals(UtilConstants.CURRENT_USER.getUnit())) {
						compare_tv.setText(UnitTools.kgToLb(tmp, 1)+"");
					} else if ("04".equals(UtilConstants.CURRENT_USER.getUnit()) || "4".equals(UtilConstants.CURRENT_USER.getUnit())) {
						compare_tv.setText(UnitTools.kgToSt(tmp)+"");
					} else if ("03".equals(UtilConstants.CURRENT_USER.getUnit()) || "3".equals(UtilConstants.CURRENT_USER.getUnit())) {
						compare_tv.setText(UtilTooth.round1(tmp*2)+"");
					} else {
						compare_tv.setText(String.valueOf(tmp));
					}
				} else {
					compare_tv.setText(String.valueOf(tmp));
				}
				if (tmp > 0) {
					compare_btn.setBackgroundResource(R.drawable.yellow_arrow_up);
				} else {
					compare_btn.setBackgroundResource(R.drawable.yellow_arrow_down);
				}
			}else{
				// With no earlier record, the change label shows the whole weight, converted the
				// same way, with the up arrow, as though counting up from zero.
				if (UtilConstants.CURRENT_USER != null && UtilConstants.CURRENT_USER.getUnit() != null) {
					if ("02".equals(UtilConstants.CURRENT_USER.getUnit()) || "2".equals(UtilConstants.CURRENT_USER.getUnit())) {
						compare_tv.setText(UnitTools.kgToLb(bean.getRweight(), 1)+"");
					} else if ("04".equals(UtilConstants.CURRENT_USER.getUnit()) || "4".equals(UtilConstants.CURRENT_USER.getUnit())) {
						compare_tv.setText(UnitTools.kgToSt(bean.getRweight())+"");
					} else if ("03".equals(UtilConstants.CURRENT_USER.getUnit()) || "3".equals(UtilConstants.CURRENT_USER.getUnit())) {
						compare_tv.setText(UtilTooth.round1(bean.getRweight()*2)+"");
					} else {
						compare_tv.setText(String.valueOf(bean.getRweight()));
					}
				} else {
					compare_tv.setText(String.valueOf(bean.getRweight()));
				}
				compare_btn.setBackgroundResource(R.drawable.yellow_arrow_up);
			}
			
			if (UtilConstants.CURRENT_USER != null) {
				// Height is scaled by 0.01 before countBMI2, so a stored height of 175 is passed
				// as 1.75. Bone is shown as a bare number, and muscle is shown without
				// changeOnePoint.
				float bmi=ToolUtil.changeOnePoint(
						ToolUtil.countBMI2(bean.getRweight(), (float) (UtilConstants.CURRENT_USER.getHeight()*0.01)), 1);//bmi
					bmi_tv.setText(bmi+"");
				bodyfat_tv.setText(ToolUtil.changeOnePoint(bean.getRbodyfat(), 1)+"%");
				water_tv.setText(ToolUtil.changeOnePoint(bean.getRbodywater(), 1)+"%");
				bone_tv.setText(ToolUtil.changeOnePoint(bean.getRbone(), 1)+"");
				musle_tv.setText(bean.getRmuscale()+"%");
				
			}
			
			if (adapter != null) {
				// The adapter takes four strings in the order water, muscle, bone, BMR, and a zero
				// in any field is replaced by a fixed placeholder. This array stays in use for an
				// unknown unit code or a missing unit, and there a non-zero bone value carries no
				// unit suffix.
				String [] armTypes_percent = new String[]{
						bean.getRbodywater()==0?"0.0":bean.getRbodywater()+"%",
		    			bean.getRmuscale()==0?"0.0":bean.getRmuscale()+"%",
		    			bean.getRbone()==0?"0.0 kg":""+bean.getRbone(),
		    			bean.getRbmr()==0?"0":bean.getRbmr()+""
		    			};
				
				// Only the bone entry differs per unit; water, muscle and BMR are built the same
				// way in each branch.
				if (UtilConstants.CURRENT_USER != null && UtilConstants.CURRENT_USER.getUnit() != null) {
					if ("02".equals(UtilConstants.CURRENT_USER.getUnit()) || "2".equals(UtilConstants.CURRENT_USER.getUnit())) {
						armTypes_percent = new String[]{
								bean.getRbodywater()==0?"0.0":bean.getRbodywater()+"%",
				    			bean.getRmuscale()==0?"0.0":bean.getRmuscale()+"%",
				    			bean.getRbone()==0?"0.0 "+UtilConstants.LB_DANWEI:UnitTools.kgToLb(bean.getRbone(), 1)+UtilConstants.LB_DANWEI,
				    			bean.getRbmr()==0?"0":bean.getRbmr()+""
				    			};
					} else if ("04".equals(UtilConstants.CURRENT_USER.getUnit()) || "4".equals(UtilConstants.CURRENT_USER.getUnit())) {
						armTypes_percent = new String[]{
								bean.getRbodywater()==0?"0.0":bean.getRbodywater()+"%",
				    			bean.getRmuscale()==0?"0.0":bean.getRmuscale()+"%",
				    			bean.getRbone()==0?"0.0 "+UtilConstants.ST_DANWEI:UnitTools.kgToSt(bean.getRbone())+UtilConstants.ST_DANWEI,
				    			bean.getRbmr()==0?"0":bean.getRbmr()+""
				    			};
					} else if ("03".equals(UtilConstants.CURRENT_USER.getUnit()) || "3".equals(UtilConstants.CURRENT_USER.getUnit())) {
						armTypes_percent = new String[]{
								bean.getRbodywater()==0?"0.0":bean.getRbodywater()+"%",
				    			bean.getRmuscale()==0?"0.0":bean.getRmuscale()+"%",
				    			bean.getRbone()==0?"0.0 "+UtilConstants.Jin_DANWEI:UtilTooth.round1(bean.getRbone()*2)+UtilConstants.Jin_DANWEI,
				    			bean.getRbmr()==0?"0":bean.getRbmr()+""
				    			};
					}
				}
				
				adapter.setArmTypes_percent(armTypes_percent);
				adapter.notifyDataSetChanged();
			}
		}else{
			// Without a record, every label shows a dash placeholder, and the weight unit becomes
			// KGCN_DANWEI whatever the user's unit. The adapter still receives four zero entries,
			// so the drawer list is reset too.
			weight_tv.setText("-.-");
			weight_tv_danwei.setText(UtilConstants.KGCN_DANWEI);
			compare_tv.setText("0.0");
			bmi_tv.setText("-.-");
			bodyfat_tv.setText("-.-");
			water_tv.setText("-.-");
			bone_tv.setText("-.-");
			musle_tv.setText("-.-");
			if (adapter != null) {
				String [] armTypes_percent = new String[]{"0.0%","0.0%","0.0 kg","0"};
				if (UtilConstants.CURRENT_USER != null) {
					if ("02".equals(UtilConstants.CURRENT_USER.getUnit()) || "2".equals(UtilConstants.CURRENT_USER.getUnit())) {
						armTypes_percent = new String[]{"0.0%","0.0%","0.0 "+UtilConstants.LB_DANWEI,"0"};
			        } else if ("04".equals(UtilConstants.CURRENT_USER.getUnit()) || "4".equals(UtilConstants.CURRENT_USER.getUnit())) {
			        	armTypes_percent = new String[]{"0.0%","0.0%","0.0"+UtilConstants.ST_DANWEI,"0"};
			        } else if ("03".equals(UtilConstants.CURRENT_USER.getUnit()) || "3".equals(UtilConstants.CURRENT_USER.getUnit())) {
			        	armTypes_percent = new String[]{"0.0%","0.0%","0.0"+UtilConstants.Jin_DANWEI,"0"};
			        }
				}
				adapter.setArmTypes_percent(armTypes_percent);
				adapter.notifyDataSetChanged();
			}
		}
		
		// Stored last, after the change figure was computed against the previous value. A null
		// bean also clears the baseline, so the next record shows its full weight with the up
		// arrow.
		urecord = bean;
	}
	
	/**
	 * Updates only the weight label. urecord, the change figure, the other labels and the adapter
	 * are left alone. A missing user or unit code shows the plain value with KGCN_DANWEI, and
	 * initView must already have run.
	 */
	public void onlyRefreshWeight(float fweight) {
		if (UtilConstants.CURRENT_USER != null && UtilConstants.CURRENT_USER.getUnit() != null) {
			if ("02".equals(UtilConstants.CURRENT_USER.getUnit()) || "2".equals(UtilConstants.CURRENT_USER.getUnit())) {
				weight_tv.setText(UnitTools.kgToLb(fweight, 1)+"");
				weight_tv_danwei.setText(UtilConstants.LB_DANWEI);
			} else if ("04".equals(UtilConstants.CURRENT_USER.getUnit()) || "4".equals(UtilConstants.CURRENT_USER.getUnit())) {
				weight_tv.setText(UnitTools.kgToSt(fweight));
				weight_tv_danwei.setText(UtilConstants.ST_DANWEI);
			} else if ("03".equals(UtilConstants.CURRENT_USER.getUnit()) || "3".equals(UtilConstants.CURRENT_USER.getUnit())) {
				weight_tv.setText(UtilTooth.round1(fweight*2));
				weight_tv_danwei.setText(UtilConstants.Jin_DANWEI);
			} else {
				weight_tv.setText(String.valueOf(fweight)); 
				weight_tv_danwei.setText(UtilConstants.KGCN_DANWEI);
			}
		} else {
			weight_tv.setText(String.valueOf(fweight)); 
			weight_tv_danwei.setText(UtilConstants.KGCN_DANWEI);
		}
		
		
	}

	/**
	 * Wires the interactive parts and creates the adapter that updateUIFace feeds. It runs after
	 * initView, and intiUI must run after it for the first record to reach the list.
	 */
	private void initControls(View view) {
		//Share
		ImageButton shareButton = (ImageButton)view.findViewById(R.id.share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shares the record last displayed, passed as a Serializable extra under the key
				// urecord. Before any record, or after a null one, only a toast appears.
				if (urecord != null) {
					Intent intent = new Intent(getActivity(),ShareDialog.class);
					Bundle mBundle=new Bundle();
					mBundle.putSerializable("urecord", urecord);
					intent.putExtras(mBundle);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), R.string.no_sharedate, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Bind the current user to the connected scale
		blutoothButton = (ImageButton)view.findViewById(R.id.bluetooth);
		blutoothButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Binding needs a live service flagged as connected, then a current user, then a
				// non-empty user group, and each failed check shows its own toast. When the
				// selected characteristic is null, nothing is sent and no message is shown.
				if (BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.mConnected) {
					if (UtilConstants.CURRENT_USER == null) {
						Toast.makeText(getActivity(), R.string.unchooseuser, Toast.LENGTH_SHORT).show();;;
					} else if (UtilConstants.CURRENT_USER != null && UtilConstants.CURRENT_USER.getUsergroup() != null && !"".equals(UtilConstants.CURRENT_USER.getUsergroup())) {
						if (BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.selectCharacteristic != null) {
							// The command is built as a hex string from the user and the device
							// address, logged, converted to bytes and written through the selected
							// characteristic.
							String cmds = BlEProxHelper.choiceUserForScale(UtilConstants.CURRENT_USER, BluetoothConstant.mDeviceAddress);
							Log.e(TAG, "\u7ed1\u5b9a\u79f0\u53d1\u9001\u6307\u4ee4::"+cmds);
							byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
							BluetoothConstant.selectCharacteristic.setValue(dataArray);
							BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
						}
					} else {
						Toast.makeText(getActivity(), R.string.usercannotbindbody, Toast.LENGTH_SHORT).show();;;
					}
				} else {
					Toast.makeText(getActivity(), R.string.bt_cannotconnect, Toast.LENGTH_SHORT).show();;;
				}
				
			}
		});
		
		//Sliding
		imgBtnMenu = (ImageButton) view.findViewById(R.id.sliding_switch);
		
		mDrawer = (SlidingDrawer)view.findViewById(R.id.slidingdrawer);
		// Raised so the drawer draws above its siblings in the layout.
		mDrawer.bringToFront();
		// The menu button image follows the drawer state: bottom_arrowdown while open and
		// bottom_arrowup once closed.
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() 
            {
            	imgBtnMenu.setImageResource(R.drawable.bottom_arrowdown);
            }
        });
        
        mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() 
            {
            	imgBtnMenu.setImageResource(R.drawable.bottom_arrowup);
            }
        });
       
        // Scroll start and end events are received but ignored.
        mDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() 
        {
            
            @Override
            public void onScrollStarted() 
            {
            }
            
            @Override
            public void onScrollEnded() 
            {
            }
        });
        

        ExpandableListView expandListView = (ExpandableListView)view.findViewById(R.id.SettingContent);
        // A new adapter is created for each view; while this is still null, updateUIFace skips the
        // list update.
        adapter = new MyExpandableListAdapter(getActivity());
        expandListView.setAdapter(adapter);
  
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
