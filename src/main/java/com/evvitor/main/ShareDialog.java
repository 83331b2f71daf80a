/*
 * Lets the user share one weight record, read from the "urecord" extra, through one of four
 * layouts. At creation it queries which installed activities accept plain-text ACTION_SEND and
 * marks a layout with tag 1 when its target package is among them. A tap checks that tag for the
 * first two layouts, then builds the summary text with share() and hands it to the matching
 * activity through a chooser. The screen finishes after every tap on the four layouts, whether or
 * not anything was sent.
 */
package com.evvitor.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.util.StringUtils;
import com.evvitor.util.ToolUtil;
import com.evvitor.util.UtilTooth;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Activity implements View.OnClickListener {

	
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	private UserWeightRecordBean urecord =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sharedialog);
		layout1 = (RelativeLayout)findViewById(R.id.layout1);
		layout2 = (RelativeLayout)findViewById(R.id.layout2);
		layout3 = (RelativeLayout)findViewById(R.id.layout3);
		layout4 = (RelativeLayout)findViewById(R.id.layout4);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		urecord = (UserWeightRecordBean)this.getIntent().getSerializableExtra("urecord");
		getShareAppList(this);
	}
	
	  //获取手机分享应用列表
	  private List<ResolveInfo> getShareApps(Context context){
		  List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
		  Intent intent = new Intent(Intent.ACTION_SEND,null);
		  intent.addCategory(Intent.CATEGORY_DEFAULT);
		  intent.setType("text/plain");
           mApps =  context.getPackageManager().queryIntentActivities(intent,0);
          return mApps;
	  }
	  //获取应用列表中是否包含sinaweibo
	  private void getShareAppList(Context context){
		  List<ResolveInfo> shareApplist = getShareApps(context);
		  if(shareApplist!=null){
			  // Package names are compared exactly, case included, and a layout whose package is
			  // absent keeps a null tag.
			  for(ResolveInfo shareAppInfos:shareApplist){
				  if("com.sina.weibo".equals(shareAppInfos.activityInfo.packageName)){
					  layout1.setTag(1);
				  }
				  if("com.tencent.WBlog".equals(shareAppInfos.activityInfo.packageName)){
					  layout2.setTag(1);
				  }
				  if("com.android.mms".equals(shareAppInfos.activityInfo.packageName))
				  {
					  layout4.setTag(1);
				  }
				  if("com.android.email".equals(shareAppInfos.activityInfo.packageName)){
					  layout3.setTag(1);
				  }
			  }
		  }
	  }
		/*通过指定的应用分享测量数据*/
		private void initShareIntent(String type) {
			boolean found = false;
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
			if (!resInfo.isEmpty()){
				for (ResolveInfo info : resInfo) {
					if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type) ) {
						share.putExtra(Intent.EXTRA_SUBJECT,  getText(R.string.share_subjuct));
						share.putExtra(Intent.EXTRA_TEXT, share(urecord,this));
						share.setPackage(info.activityInfo.packageName);
						found = true;
						break;
					}
				}
				if (!found)
					return;
				startActivity(Intent.createChooser(share, "Select"));
			}
		}	
		
		  public String  share(UserWeightRecordBean lastRecod,Context context){
			  
			  StringBuffer str = new StringBuffer();
			  // With no record or no current user the text is empty, and the caller still sends
			  // it.
			  if(lastRecod ==null ||UtilConstants.CURRENT_USER ==null){
				  return str.toString();
			  }
			  if(lastRecod!=null){
				  str.append(context.getString(R.string.time)+StringUtils.getDateShareString(lastRecod.getMeasuretime(),5)  );
			  }
			  str.append("\n");
		      // The weight and bone lines depend on the user's unit: the kg code prints kg values,
		      // and the LB or ST unit converts them to pounds. Any other unit leaves the value out
		      // but keeps the line break.
		      if(UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.KG_DANWEI_CODE)){
		    	  str.append(context.getString(R.string.weight_colon)+lastRecod.getRweight());
		    	  str.append(context.getText(R.string.kg_danwei));
		      }else if(UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.LB_DANWEI)||UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.ST_DANWEI)){
		    	  str.append(context.getString(R.string.weight_colon)+UtilTooth.kgToLB(Math.abs(Float.parseFloat(""+lastRecod.getRweight()))));
		    	  str.append(context.getText(R.string.lb_danwei));
		      }
		      
		      str.append("\n"); 

		      // Height is scaled by 0.01 before the BMI call, so a height of 170 is passed as 1.7.
		      float bmi =ToolUtil.changeOnePoint(ToolUtil.countBMI2(lastRecod.getRweight(), (float) (UtilConstants.CURRENT_USER.getHeight()*0.01)),1);

			  
			  str.append(context.getResources().getString(R.string.bmi_colon)+bmi);
		      str.append("\n"); 
		      str.append(context.getResources().getString(R.string.bodyfat_colon)+lastRecod.getRbodyfat());
		      str.append("%");
		      str.append("\n"); 
		      str.append(context.getString(R.string.bodywater_colon)+lastRecod.getRbodywater());
		      str.append("%");
		      str.append("\n"); 
		      str.append(context.getString(R.string.musclemass_colon)+lastRecod.getRmuscale());
		      str.append("%");
		      str.append("\n"); 
		      if(UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.KG_DANWEI_CODE)){
		    	  str.append(context.getResources().getString(R.string.bone_colon)+UtilTooth.round1(lastRecod.getRbone()));
		    	  str.append(context.getText(R.string.kg_danwei));
		      }else if(UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.LB_DANWEI)||UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.ST_DANWEI)){
		    	  str.append(context.getResources().getString(R.string.bone_colon)+UtilTooth.kgToLB_new(lastRecod.getRbone()));
		    	  str.append(context.getText(R.string.lb_danwei));
		      }
		      str.append("\n"); 
		      str.append(context.getResources().getString(R.string.bmr_colon)+lastRecod.getRbmr());
			  return str.toString();
		  }
		
	@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout1:
				// The tag is the Integer 1 set at creation when the target was found; a null tag
				// shows the toast instead.
				Integer tag = (Integer)layout1.getTag();
				if(tag!=null&&tag==1){
					initShareIntent("com.sina.weibo");
				}else{  
					Toast.makeText(this, this.getText(R.string.sinaweibo), Toast.LENGTH_LONG).show();
				}
				finish();
				break;
				
			case R.id.layout2:
				Integer tag2 = (Integer)layout2.getTag();
				if(tag2!=null&&tag2==1)
				{
					initShareIntent("com.tencent.wblog");
				}else{
					Toast.makeText(this, this.getText(R.string.tencentweibo), Toast.LENGTH_LONG).show();
				}
				finish();
				break;
				
			// The last two layouts skip the tag check and rely on initShareIntent doing nothing
			// when no handler matches.
			case R.id.layout3:
				initShareIntent("com.android.email");
				finish();
				break;
				
			case R.id.layout4:
				initShareIntent("com.android.mms");
				finish();
				break;
				
			default:
				break;
		}
	}
}
