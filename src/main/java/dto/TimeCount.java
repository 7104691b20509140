package dto;

import android.os.CountDownTimer;
import android.widget.Button;

import com.soldenia.R;

/**
 * 计时器
 *
 */
public class TimeCount extends CountDownTimer {
	private Button submit = null;

	/**
	 * 
	 * @param millisInFuture The number of millis in the future from the call
	 *   to {@link #start()} until the countdown has finished
	 * @param countDownInterval the interval along the way to receive
	 *   {@link #onTick(long)} callbacks
	 * @param btn the button that shows the remaining time
	 */
	public TimeCount(long millisInFuture, long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		submit = btn;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		submit.setText(R.string.strGetCode);
		// This class never disables the button. The caller must do that when starting the
		// countdown.
		submit.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		// Integer division floors, e.g. 59500 ms remaining shows "59s".
		submit.setText(millisUntilFinished / 1000 + "s");
	}
}
