package app.common;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 限制输入框数字的点数
 * 
 */
public class DecimalInputFilter implements InputFilter {
	public static final Pattern NUMBER_PATTERN = Pattern.compile("([0-9]|\\.)*");
	public static final Pattern DOT_PATTERN = Pattern.compile("(\\.)*");
	public int maxValue = 999;
	public int decimalDigits = 2;//小数位限制，默认保留两位，只需要一位的参数写1，三位写3 以此类推
	public int integerDigits = 3;//整数位限制
	public DecimalInputFilter(int integerDigits, int decimalDigits){
		this.decimalDigits = decimalDigits;
		this.integerDigits = integerDigits;
		this.maxValue = 0;
		for(int i = 0; i < this.integerDigits; i++){
			// maxValue starts at 0 and adds 9×10^i per integer digit. For integerDigits 3 this
			// gives 999.
			maxValue += Math.pow(10, i)*9;
		}
	}
	private static final String TAG = "POINTER_INDEX";
	@Override
	public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) {
		String sourceStr = source.toString();
		String destStr = dest.toString();
		AppUtils.logLong("dest_1", dest + "");
		try{
			if(AppUtils.isBlank(sourceStr)){
				// Deleting the single digit before the dot would leave ".5", so a "0" is kept in
				// its place.
				if(dstart==0&&destStr.indexOf(".")==1){
					return "0";
				}
				return "";
			}
			Matcher nm = NUMBER_PATTERN.matcher(source);
			Matcher dotMatcher = DOT_PATTERN.matcher(source);
			//说明输入框已存在小数点 应对小数点后位数进行限制
			if (destStr.contains(".")) {
				//存在非数字和点的字符
				if (!nm.matches()) {
					return "";
					//只输入一个点
				} else if(".".equals(sourceStr)){
					return "";
				}
				//记录当前点的位置
				int pointerIndex = destStr.indexOf(".");
				AppUtils.logLong(TAG, pointerIndex+"");
				//保留小数点后decimalDigits位及以下部分
				if (((destStr.trim().length() - pointerIndex) > this.decimalDigits)
						&& (dstart > pointerIndex)) {
					return "";
				}
				//保留整数点后integerDigits位及以下部分
				if(pointerIndex >= this.integerDigits){
					if(dstart<=pointerIndex){
						return "";
					}
				}
			}else{
				//禁止输入字母等特殊字符
				if (!nm.matches()) {
					return "";
				}
				//第一次输入为点操作，直接显示为0.的样式
				if (dotMatcher.matches()) {
					if (dstart == 0) {
						// A dot typed at the start is shown as "0.".
						return "0.";
					}
				}
			}

			// The value is checked on the text that results from the edit.
			double newValue = Double.parseDouble(destStr.substring(0, dstart) + sourceStr + destStr.substring(dend));
			//超过最大可允许输入值的替换
			// Only the integer part is held to maxValue, so with one integer digit 9.99 still fits.
			if (Math.floor(newValue) > maxValue) {
				AppUtils.logLong("dest_2", dest + "");
				// Returning the replaced text unchanged rejects the edit.
				return dest.subSequence(dstart, dend);
			}
			return null;
		}catch(NumberFormatException e){
			e.printStackTrace();
			try{
				// Text that cannot be parsed as a number is rejected, keeping the replaced text.
				return dest.subSequence(dstart, dend);
			}catch(Exception e1){
				e1.printStackTrace();
				return "";
			}
		}
	}
}
