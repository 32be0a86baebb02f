/*
 * Shows, as a popup, a compass with four concentric rings, driven by the orientation sensor and by
 * a time held in dateTime. The constructor inflates the layout, looks up the sensor and wires the
 * buttons. The buttons step dateTime by two hours, turn the ring picked in rotaSpinner by 30
 * degrees, lock the compass or close the popup. Sensor events arrive only between showAt, which
 * registers the listener, and dismiss, which removes it. Each ring's current angle is kept in
 * rotations so that later turns continue from it.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class LuoPanPopup extends PopupWindow implements SensorEventListener
{
	/**
	 * Static, so each new popup replaces the view held here.
	 */
	private static View popupView;
	Resources resources;
	SimpleDateTime dateTime;
	public LuoPanPopup(Context context, Resources res)
	{
		super(context);
		this.context = context;
		this.resources = res;

		popupView = LayoutInflater.from(this.context).inflate(R.layout.jiangabout, null);
		this.setContentView(popupView);

		compassLayout = (RelativeLayout)popupView.findViewById(R.id.panLayout);
		dizhiImage = (ImageView)popupView.findViewById(R.id.imgdz);
		yuejiangImage = (ImageView)popupView.findViewById(R.id.imgyuejiang);
		grImage = (ImageView)popupView.findViewById(R.id.imggr);
		di4Image = (ImageView)popupView.findViewById(R.id.imgdi4);
		rotaSpinner = (ListBox)popupView.findViewById(R.id.spinnerSelRota);
		closeButton = (Button)popupView.findViewById(R.id.closeJP);
		lockButton = (Button)popupView.findViewById(R.id.lockLuoPan);

		glText = (TextView)popupView.findViewById(R.id.tvgl);
		nlText = (TextView)popupView.findViewById(R.id.tvnl);
		gzlText = (TextView)popupView.findViewById(R.id.tvgzl);
		tyjText = (TextView)popupView.findViewById(R.id.tvtyj);
		dyjText = (TextView)popupView.findViewById(R.id.tvdyj);
		grText = (TextView)popupView.findViewById(R.id.tvgr);

		dutyText = (TextView)popupView.findViewById(R.id.lpDutext);
		sxText = (TextView)popupView.findViewById(R.id.lpSXtext);

		// Replaced again in showAt, which reloads the same chart time each time the popup is
		// shown.
		dateTime = MainActivity.qiMenState.solarTime;
		
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setTouchable(true);
		View prevRota = popupView.findViewById(R.id.btnLeftRota);
		prevRota.setOnClickListener(new RotateLeftListener(this));
		View nextRota = popupView.findViewById(R.id.btnRightRota);
		nextRota.setOnClickListener(new RotateRightListener(this));
		View prevJiang = popupView.findViewById(R.id.btnPrevJiang);
		prevJiang.setOnClickListener(new InitTimeListener(this));
		View nextJiang = popupView.findViewById(R.id.btnNextJiang);
		nextJiang.setOnClickListener(new AdjustTimeListener(this));
		closeButton.setOnClickListener(new DismissListener(this));
		lockButton.setOnClickListener(new LockToggleListener(this));
		
		// Fills rotaSpinner with "1" to "4"; the selected index picks which ring rotateLeft and
		// rotateRight turn.
		setupRotaList();

		//获取方向传感器
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}

	/**
	 * Writes the Gregorian line from the dateTime field, and the lunar and ganzhi lines from dt
	 * after QiMenEngine.shiftToNextDay.
	 */
	private void updateLabels(SimpleDateTime dt)
	{
		SimpleDateTime displayDateTime = QiMenEngine.shiftToNextDay(dt);
		LunarDate pl = QiMenEngine.toLunar(displayDateTime);
		int gzy = QiMenEngine.yearGanZhi(displayDateTime);
		int gzm = QiMenEngine.monthGanZhi(displayDateTime);
		int gzd = QiMenEngine.dayCode(displayDateTime);
		int gzt = QiMenEngine.ganZhiOfDate(displayDateTime);

		String gzstr = resources.getString(R.string.gztitle) + QiMenEngine.ganZhiName(gzy) + " " + QiMenEngine.ganZhiName(gzm) + " " + QiMenEngine.ganZhiName(gzd) + " " + QiMenEngine.ganZhiName(gzt);
		glText.setText(resources.getString(R.string.gonglititle) + dateTime.toDateTimeString());
		nlText.setText(resources.getString(R.string.nonglititle) + pl.formatChinese(resources));
		gzlText.setText(gzstr);
	}

	/**
	 * Has qiMenState.computeBranchGroups fill the arrays, then writes the three labels and
	 * animates three rings at 30 degrees per step.
	 */
	private void updatePanels(SimpleDateTime dt)
	{
		int[] juInfo = new int[3];
		int[] xunKong = new int[4];
		int[] starInfo = new int[3];
		int[] doorInfo = new int[5];
		boolean[] specialInfo = new boolean[2];
		SimpleDateTime displayDateTime = QiMenEngine.shiftToNextDay(dt);
		// Both the original and the shifted time are passed; below, only juInfo[0], xunKong[0],
		// doorInfo[1] to doorInfo[4] and specialInfo[1] are read.
		MainActivity.qiMenState.computeBranchGroups(dt, displayDateTime, juInfo, xunKong, starInfo, doorInfo, specialInfo);
		// tianJiang12Names runs from 亥 (登明) down to 子 (神后), so branch b has the name at 11 - b.
		tyjText.setText(resources.getString(R.string.tianyuejiang) + "：" + QiMenChart.tianJiang12Names[11 - doorInfo[1]] + QiMenEngine.branchNames[doorInfo[1]]);
		dyjText.setText(resources.getString(R.string.diyuejiang) + "：" + QiMenEngine.branchNames[doorInfo[2]]);
		grText.setText(resources.getString(R.string.guiren) + "：" + QiMenEngine.branchNames[doorInfo[3]] + (specialInfo[1] ? resources.getString(R.string.shunpai) : resources.getString(R.string.nipai)));
		// specialInfo[1] picks both the shunpai or nipai suffix above and the image shown on
		// grImage.
		if(specialInfo[1])
			grImage.setImageDrawable(resources.getDrawable(R.drawable.lpyanggr));
		else
			grImage.setImageDrawable(resources.getDrawable(R.drawable.lpyingr));
		// rotations[3] belongs to dizhiImage, which this method does not animate; its count
		// restarts at 0.
		rotations[3] = 0;
		// juInfo[0] = 5 gives (5 - 3) * 30 = 60 degrees for yuejiangImage, and 3 gives 0.
		int angle = (juInfo[0] - 3) * 30;
		// Each animation here starts at 0, and setFillAfter keeps the end angle that rotations
		// records for later turns.
		rotations[2] = angle;
		RotateAnimation ra = new RotateAnimation(0.0f, angle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(200);
		ra.setFillAfter(true); // 设置一旦动画停止保持动画的最后状态
		yuejiangImage.startAnimation(ra);
		// grImage turns 30 degrees per doorInfo[4] step, so 4 gives 120.
		angle = doorInfo[4] * 30;
		rotations[1] = angle;
		ra = new RotateAnimation(0.0f, angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(200);
		ra.setFillAfter(true); // 设置一旦动画停止保持动画的最后状态
		grImage.startAnimation(ra);
		// For di4Image, xunKong[0] = 1 gives 0 degrees and 7 gives 180.
		angle = (xunKong[0] - 1) * 30;
		rotations[0] = angle;
		ra = new RotateAnimation(0.0f, angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(200);
		ra.setFillAfter(true); // 设置一旦动画停止保持动画的最后状态
		di4Image.startAnimation(ra);
	}
	private void setupRotaList()
	{
		String[] names = new String[4];
		for(int i = 0; i < 4; i++)
			names[i] = Integer.toString(i + 1);
		rotaSpinner.setItems(names);
		rotaSpinner.setSelectedIndex(0);
	}
	/**
	 * Steps dateTime back two hours and refreshes the texts and rings.
	 */
	public void initTime()
	{
		// 后退一个时辰
		dateTime = dateTime.subtractDuration(new TimeSpan(0L, 2L, 0L, 0L));
		// A year below 1900 is replaced by the year of a newly built SimpleDateTime; only the year
		// changes.
		if (dateTime.getYear() < 1900)
			dateTime.setYear((new SimpleDateTime()).getYear());
		updateLabels(dateTime);
		updatePanels(dateTime);
	}
	/**
	 * Shows the popup centered, offset down by barh, then sizes the rings against a 480-unit
	 * layout.
	 */
	public void showAt(View root, int barh)
	{
		this.showAtLocation(root, Gravity.CENTER, 0, barh);
		
		// factor scales 480, 380, 280 and 180 to the smaller popup side; at 960 the rings become
		// 960, 760, 560 and 360 pixels.
		int dim = Math.min(this.getWidth(), this.getHeight());
		float factor = dim / 480.0f;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dim, dim);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		dizhiImage.setLayoutParams(lp);
		int diam = (int)(380.0f * factor);
		lp = new RelativeLayout.LayoutParams(diam, diam);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		yuejiangImage.setLayoutParams(lp);
		diam = (int)(280.0f * factor);
		lp = new RelativeLayout.LayoutParams(diam, diam);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		grImage.setLayoutParams(lp);
		diam = (int)(180.0f * factor);
		lp = new RelativeLayout.LayoutParams(diam, diam);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		di4Image.setLayoutParams(lp);
		
		// Each showing restarts from the current chart time, dropping any stepping done in the
		// previous showing.
		dateTime = MainActivity.qiMenState.solarTime;
		updatePanels(dateTime);
		updateLabels(dateTime);
		
		// Paired with the unregister in dismiss; without that, events would keep arriving after
		// the popup closes.
		sensorManager.registerListener(this, orientationSensor,  SensorManager.SENSOR_DELAY_GAME);
	}
	/**
	 * Adds two hours, clamps the year to QiMenEngine.F11(), and refreshes only when
	 * DataManager.checkFindJuAlert returns false.
	 */
	public void adjustTime()
	{
		dateTime = dateTime.addDuration(new TimeSpan(0L, 2L, 0L, 0L));
		int maxyear = QiMenEngine.F11();
		// Clamping keeps the month, day and time, so a date in year maxyear + 1 becomes the same
		// moment in maxyear.
		if(dateTime.getYear() > maxyear)
		{
			dateTime = new SimpleDateTime(maxyear, dateTime.getMonth(), dateTime.getDay(), dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
		}
		// When the check returns true, the texts and rings stay as they were although dateTime has
		// already advanced.
		if(DataManager.checkFindJuAlert(context, resources, dateTime))
		{
		}
		else
		{
			updateLabels(dateTime);
			updatePanels(dateTime);
		}
	}
	/**
	 * Turns the ring selected in rotaSpinner 30 degrees counterclockwise, but only while
	 * QiMenEngine.isMaxYear() returns true.
	 */
	public void rotateLeft()
	{
		if(QiMenEngine.isMaxYear())
		{
			int orgAngle = 0;
			int newAngle = 0;
			// Index to slot and ring: 0 is di4Image, 1 grImage, 2 yuejiangImage, 3 dizhiImage; the
			// second switch must keep the same mapping.
			switch(rotaSpinner.getSelectedIndex())
			{
				case 0:
					orgAngle = rotations[0];
					rotations[0] -= 30;
					newAngle = rotations[0];
					break;
				case 1:
					orgAngle = rotations[1];
					rotations[1] -= 30;
					newAngle = rotations[1];
					break;
				case 2:
					orgAngle = rotations[2];
					rotations[2] -= 30;
					newAngle = rotations[2];
					break;
				case 3:
					orgAngle = rotations[3];
					rotations[3] -= 30;
					newAngle = rotations[3];
					break;
			}
			// Starting from the stored angle continues from where setFillAfter left the ring, so
			// from 60 one click animates 60 to 30.
			RotateAnimation ra = new RotateAnimation(orgAngle, newAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(100);
			ra.setFillAfter(true); // 设置一旦动画停止保持动画的最后状态
			switch(rotaSpinner.getSelectedIndex())
			{
				case 0:
					di4Image.startAnimation(ra);
					break;
				case 1:
					grImage.startAnimation(ra);
					break;
				case 2:
					yuejiangImage.startAnimation(ra);
					break;
				case 3:
					dizhiImage.startAnimation(ra);
					break;
			}
		}
	}
	/**
	 * Works like rotateLeft but adds 30 degrees, turning clockwise; from 60 a click animates 60 to
	 * 90.
	 */
	public void rotateRight()
	{
		if(QiMenEngine.isMaxYear())
		{
			int orgAngle = 0;
			int newAngle = 0;
			switch(rotaSpinner.getSelectedIndex())
			{
				case 0:
					orgAngle = rotations[0];
					rotations[0] += 30;
					newAngle = rotations[0];
					break;
				case 1:
					orgAngle = rotations[1];
					rotations[1] += 30;
					newAngle = rotations[1];
					break;
				case 2:
					orgAngle = rotations[2];
					rotations[2] += 30;
					newAngle = rotations[2];
					break;
				case 3:
					orgAngle = rotations[3];
					rotations[3] += 30;
					newAngle = rotations[3];
					break;
			}
			RotateAnimation ra = new RotateAnimation(orgAngle, newAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(100);
			ra.setFillAfter(true); // 设置一旦动画停止保持动画的最后状态
			switch(rotaSpinner.getSelectedIndex())
			{
				case 0:
					di4Image.startAnimation(ra);
					break;
				case 1:
					grImage.startAnimation(ra);
					break;
				case 2:
					yuejiangImage.startAnimation(ra);
					break;
				case 3:
					dizhiImage.startAnimation(ra);
					break;
			}
		}
	}
	/**
	 * The listener is removed before closing, so no sensor event updates views of a closed popup.
	 */
	@Override
	public void dismiss()
	{
		// 取消注册传感器监听器
		sensorManager.unregisterListener(this);
		super.dismiss();
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		 // Any other sensor type, or a locked popup, leaves the compass and texts unchanged.
		 if(event.sensor.getType() != Sensor.TYPE_ORIENTATION || locked)
		 {
			 //检测是否为方向传感器
			 return;  
		 }
		 azimuth = event.values[0];
		 // parVal2 is the opposite direction and is wrapped by 360 when printed below 0, so a
		 // heading of 90 prints as 270.
		 float parVal2 = azimuth - 180.0f;
		 float parVal = azimuth;
		 float p2 = 0;
		 // Sectors are 15 degrees wide from 337.5. A heading of 90 becomes 450, then 112.5, then
		 // 7.5, so p2 = 7 and the index is (7 + 12) % 24 = 19. A heading of 340 gives p2 = 0 and
		 // index 12.
		 if(parVal < 337.5f)
			 parVal += 360;
		 parVal -= 337.5f;
		 parVal /= 15.0f;
		 p2 = (int)parVal;
		 String spar2 = String.format("座 %.1f   向 %.1f 度", (parVal2 < 0)?(parVal2 + 360):parVal2, azimuth);
		 dutyText.setText(spar2);
		 
		 String spar = QiMenChart.fenShui24Names[((int)(p2 + 12)) % 24];
		 sxText.setText(spar);
		  
	    // The compass layout turns to minus (azimuth + 180) mod 360; a heading of 90 sets it to
	    // -270.
	    float rotate = (azimuth + 180) % 360;
	    RotateAnimation ra = new RotateAnimation(lastRotation, -rotate, Animation.RELATIVE_TO_SELF, 0.5f,
		  Animation.RELATIVE_TO_SELF, 0.5f);
	    ra.setDuration(200);
	    ra.setFillAfter(true);
	    compassLayout.startAnimation(ra);
	    // Saved so the next animation starts where this one ended instead of jumping from 0.
	    lastRotation = -rotate;
	}
	
	/**
	 * End angle, in degrees, of the last compass animation.
	 */
	private float lastRotation = 0.0f;
	private float azimuth = 0.0f;
	/**
	 * End angles in degrees of di4Image, grImage, yuejiangImage and dizhiImage, in that order;
	 * updatePanels sets them and the rotate methods change them by 30.
	 */
	int[] rotations = new int[4];
	
	private Context context;
	/**
	 * Toggled by LockToggleListener; while true, onSensorChanged returns at once.
	 */
	boolean locked = false;
	private ImageView dizhiImage, yuejiangImage, grImage, di4Image;
	ListBox rotaSpinner;
	private Button closeButton;
	Button lockButton;
	TextView glText, nlText, gzlText, tyjText, dyjText, grText;
	private TextView dutyText, sxText;
	RelativeLayout compassLayout;
	
	//感应器添加  
	SensorManager sensorManager = null;
	private Sensor orientationSensor;
}
