/*
 * Popup compass built from the lpmain layout with an added CrossHairView. While shown, it listens
 * to the orientation sensor to rotate the luopan image and print the sitting and facing degrees
 * with the matching one of 24 mountain names. The constructor wires the views and buttons and
 * starts at 0 degrees. show places the popup, loads either a user image or the built-in luopan
 * bitmap, and registers the sensor listener only when QiMenEngine.isMaxYear() is true. dismiss
 * unregisters the listener before closing; while locked is true, sensor events are ignored,
 * freezing both image and text.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

public final class LuoPanPopup2 extends PopupWindow implements SensorEventListener {

    /**
     * Static, so it refers to the content view of the most recently constructed popup.
     */
    public static View contentView;

    // 上一次动画结束时的旋转角度
    private float lastRotation = 0.0F;
    // 最近一次传感器方位角
    private float currentRotation = 0.0F;

    Resources resources;
    private CrossHairView compassView;
    // 罗盘图片
    private ImageView luoPanImage;
    // 提示文字
    private TextView tipText;
    // 坐/向度数文字
    private TextView degreeText;
    // 山向名称文字
    private TextView directionText;
    private Button closeButton;
    Button lockButton;
    public Context context;
    SensorManager sensorManager = null;
    private Sensor rotationSensor;
    public float maxRange = 400.0F;
    boolean locked = false;

    public LuoPanPopup2(Context context, int width, Resources resources) {
        super(context);
        this.context = context;
        this.resources = resources;
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        compassView = new CrossHairView(context);

        contentView = LayoutInflater.from(this.context).inflate(R.layout.lpmain, null);
        setContentView(contentView);

        luoPanImage = (ImageView) contentView.findViewById(R.id.lpimgview);
        tipText = (TextView) contentView.findViewById(R.id.txttip);
        degreeText = (TextView) contentView.findViewById(R.id.lpDutext);
        directionText = (TextView) contentView.findViewById(R.id.lpSXtext);
        closeButton = (Button) contentView.findViewById(R.id.closeLP);
        lockButton = (Button) contentView.findViewById(R.id.lockLuoPan);

        LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.lineLayout);
        ll.addView(compassView);

        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        // "sensor" is the value of Context.SENSOR_SERVICE.
        sensorManager = (SensorManager) this.context.getSystemService("sensor");

        // getDefaultSensor returns null when the device has no orientation sensor; registration
        // happens only later, in show.
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        closeButton.setOnClickListener(new DismissClickListener2(this));

        lockButton.setOnClickListener(new ToggleLockClickListener(this));

        // The same isMaxYear check that hides the tip text also gates sensor registration in show.
        if (QiMenEngine.isMaxYear()) {
            tipText.setVisibility(View.GONE);
        }

        // 初始显示 0 度
        updateAngle(0.0F);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 未锁定时随方位角旋转罗盘图片
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION && !locked) {
            // For an orientation event, values[0] is the azimuth in degrees from 0 up to 360.
            float azimuth = event.values[0];
            currentRotation = azimuth;

            updateAngle(currentRotation);

            // Animates from the previous end angle to the negated azimuth by the shorter way, so the
            // image turns opposite to the device.
            float diff = ((-azimuth - lastRotation) % 360.0f + 540.0f) % 360.0f - 180.0f;
            // Example: with lastRotation -350 and azimuth 20, diff is ((330 % 360) + 540) % 360 -
            // 180 = 150 - 180 = -30, so the image turns from -350 to -380, which equals -20 modulo
            // 360.
            float toRotation = lastRotation + diff;
            RotateAnimation ra = new RotateAnimation(lastRotation, toRotation,
                    android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                    android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(200);
            ra.setFillAfter(true);
            luoPanImage.startAnimation(ra);
            // The target is kept unnormalized, so lastRotation can drift past plus or minus 360;
            // the modular diff still keeps each step between -180 and 180.
            lastRotation = toRotation;
        }
    }

    // 将方位角转换为坐/向度数和二十四山名称
    private void updateAngle(float compassValue) {
        // The sitting angle is the facing angle minus 180, wrapped into 0 to 360 in the format
        // call; for example, facing 30 gives -150, shown as 210.
        float adjustedAngle = compassValue - 180.0f;

        // 以 337.5 度为起点，每 15 度一山
        int index = (int) (((compassValue < 337.5f ? compassValue + 360.0f : compassValue) - 337.5f) / 15.0f);

        // The sitting angle is printed first, then the facing angle, each with one decimal.
        String text = String.format("座 %.1f   向 %.1f 度",
                adjustedAngle < 0.0f ? adjustedAngle + 360.0f : adjustedAngle, compassValue);
        degreeText.setText(text);

        // Example: compassValue 10 is below 337.5, so index = (370 - 337.5) / 15 = 2 after
        // truncation. Adding 12 gives 14, a shift of half of the 24 sectors, which is 180 degrees.
        int finalIndex = (index + 12) % 24;
        directionText.setText(QiMenChart.fenShui24Names[finalIndex]);
    }

    public void show(View anchor, int yOffset) {
        showAtLocation(anchor, Gravity.CENTER, 0, yOffset);

        // settings.cancelled selects the custom image at the path in settings.text; if that file
        // is missing, the image view keeps whatever bitmap it already had.
        if (MainActivity.settings.cancelled) {
            File file = new File(MainActivity.settings.text);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(MainActivity.settings.text);
                luoPanImage.setImageBitmap(bitmap);
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.luopan);
            luoPanImage.setImageBitmap(bitmap);
        }

        if (QiMenEngine.isMaxYear()) {
            // SENSOR_DELAY_GAME gives frequent events, and each event starts a new 200 ms
            // animation.
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void dismiss() {
        // Unregistering before closing means no further sensor events rotate the hidden image.
        sensorManager.unregisterListener(this);
        super.dismiss();
    }
}
