/*
 * Static helpers that POST a string body over HttpURLConnection and read the reply as URL-decoded
 * UTF-8 text. httpPost and httpPostJSON follow the same steps and return the body, an empty string
 * for an empty 200 reply, "1" for any other status, and "2" for any exception. sendHttpsPost sends
 * a JSONObject as a para= form field. It first builds a fallback reply with returnCode 9999 and
 * runs an SM3 digest over the sorted values of that fallback's content. It returns the parsed
 * server reply only when a 200 reply has a body. json_urlencode URL-encodes each value of a JSON
 * object on its own.
 */
package com.tellafen.identity.util;

import com.tellafen.identity.config.HbTxConfig;

import app.crypto.Sm3Constants;
import app.crypto.Sm3Digest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * httpPost
	 * 
	 * @param url
	 *            路径
	 * @param para
	 *            参数
	 * @return string
	 */
	public static String httpPost(String url, String para) {
		// 返回的json
		String result = "";
		// 返回的jsonstring
		StringBuffer result_str = new StringBuffer();
		// This line sits outside the try, so a null para throws here instead of returning "2".
		para = para.toString();

		OutputStreamWriter out = null;

		try {

			URL console = new URL(url);
			HttpURLConnection httpConn = (HttpURLConnection) console.openConnection();
			httpConn.setRequestProperty("accept", "*/*");
			httpConn.setRequestProperty("connection", "Keep-Alive");
			httpConn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			httpConn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded;  charset=UTF-8");
			// Both timeouts are 30 000 ms; a timeout throws, is caught below, and returns "2".
			httpConn.setConnectTimeout(30 * 1000);
			httpConn.setReadTimeout(30 * 1000);

			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);

			out = new OutputStreamWriter(httpConn.getOutputStream(), "utf-8");
			out.write(para);
			out.flush();
			// Closing here ends the request body before the response code is read; the finally
			// block closes it again, and a second close of an OutputStreamWriter has no effect.
			out.close();

			if (httpConn.getResponseCode() == 200) {
				System.out.println("接口对接成功");
				InputStream in = httpConn.getInputStream();
				try {
					InputStreamReader reader = new InputStreamReader(in, "utf-8");
					BufferedReader buffer = new BufferedReader(reader);

					String line = "";

					while ((line = buffer.readLine()) != null) {
						// Each line is URL-decoded and appended with no separator, so a two-line
						// reply "a%20b" then "c" becomes "a bc".
						line = URLDecoder.decode(line, "utf-8");
						result_str.append(line);
					}
					buffer.close();
					reader.close();
				} finally {
					in.close();
				}

				if (!result_str.toString().equals("")) {
					result = result_str.toString();
				}
			} else {
				// Returning from inside the try still runs the finally block that closes the
				// writer.
				return "1";
			}
		} catch (Exception e) {
			return "2";

		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}

		}
		return result;

	}

	/**
	 * httpPostJSON
	 * 
	 * @param url
	 *            路径
	 * @param para
	 *            参数
	 * @return string
	 */
	public static String httpPostJSON(String url, String para) {
		// 返回的json
		String result = "";
		// 返回的jsonstring
		StringBuffer result_str = new StringBuffer();

		// Same steps as httpPost, but para is not touched before the try, so a null para fails in
		// write inside it and returns "2".
		OutputStreamWriter out = null;

		try {
			URL console = new URL(url);
			HttpURLConnection httpConn = (HttpURLConnection) console.openConnection();
			httpConn.setRequestProperty("accept", "*/*");
			httpConn.setRequestProperty("connection", "Keep-Alive");
			httpConn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			httpConn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded;  charset=UTF-8");
			httpConn.setConnectTimeout(30 * 1000);
			httpConn.setReadTimeout(30 * 1000);

			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);

			out = new OutputStreamWriter(httpConn.getOutputStream(), "utf-8");
			out.write(para);
			out.flush();
			out.close();

			if (httpConn.getResponseCode() == 200) {
				System.out.println("接口对接成功");
				InputStream in = httpConn.getInputStream();
				try {
					InputStreamReader reader = new InputStreamReader(in, "utf-8");
					BufferedReader buffer = new BufferedReader(reader);

					String line = "";

					while ((line = buffer.readLine()) != null) {
						line = URLDecoder.decode(line, "utf-8");
						result_str.append(line);
					}
					buffer.close();
					reader.close();
				} finally {
					in.close();
				}

				if (!result_str.toString().equals("")) {
					result = result_str.toString();
				}
			} else {
				return "1";
			}
		} catch (Exception e) {
			return "2";

		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}

		}
		return result;

	}

	/**
	 * Json格式进行url编码使其符合http传输
	 *
	 */
	public static String json_urlencode(JSONObject obj) throws UnsupportedEncodingException, JSONException {
		// A null object returns null. Otherwise the keys are gathered first, then each value is
		// read as a string and URL-encoded as UTF-8 into a new object, so spaces become + and the
		// input object is not modified.
		JSONObject tmpJson = new JSONObject();
		if (obj == null) {
			return null;
		}
		ArrayList<String> keylst = new ArrayList<String>();
		Iterator<?> it = obj.keys();
		while (it.hasNext()) {
			keylst.add(it.next().toString());
		}

		for (int i = 0; i < keylst.size(); i++) {
			String value = obj.getString(keylst.get(i));
			value = java.net.URLEncoder.encode(value, "utf-8");
			tmpJson.put(keylst.get(i), value);
		}
		return tmpJson.toString();
	}

	public static JSONObject sendHttpsPost(String url, JSONObject json) throws UnsupportedEncodingException,
			JSONException {

		// The body is the form field para followed by the JSON text as given; a null json throws
		// here.
		String para = "para=" + json.toString();
		// 返回的json
		JSONObject retJson = new JSONObject();
		// 返回的jsonstring
		StringBuffer result_str = new StringBuffer();


		// globalInfo is copied from the request into the fallback reply; getJSONObject throws
		// JSONException if it is missing or not an object.
		retJson.put("globalInfo", json.getJSONObject("globalInfo"));
		JSONObject returnStateInfo = new JSONObject();
		returnStateInfo.put("returnCode", "9999");
		returnStateInfo.put("returnMessage", "服务器异常,安全性验证失败");
		returnStateInfo.put("returnTime", HbTxConfig.RequestTime());
		retJson.put("returnStateInfo", returnStateInfo);
		JSONObject content = new JSONObject();
		content.put("DZDJLSH", "999999");
		retJson.put("content", content);




		ArrayList<String> keylst = new ArrayList<String>();
		Iterator<?> it = content.keys();
		while (it.hasNext()) {
			keylst.add(it.next().toString());
		}
		// Keys are sorted and their string values joined in that order; content has only one key
		// here, so tmpStr is that one value.
		Collections.sort(keylst);
		String tmpStr = "";
		for (int i = 0; i < keylst.size(); i++) {
			String value = content.getString(keylst.get(i));
			if (value != null) {
				tmpStr = (tmpStr + value);
			}
		}
		// 对tmpStr进行SM3做摘要，输出结果为32byte
		byte[] tmp = tmpStr.getBytes("utf-8");
		byte[] tmpdgtBB = new byte[32];
		Sm3Digest sm3Digest = new Sm3Digest();
		int tmpL = tmp.length; // 分组的剩余长度
		int pos = 0;

		// 当输入数据超过分组长度的情况，从第一个分组开始填充，每填充一个分组，调用一次compress
		if (sm3Digest.bufferLength + tmpL > 64) {
			// 将数组的前面一部分填充到第一个分组的空缺部分
			System.arraycopy(tmp, 0, sm3Digest.buffer, sm3Digest.bufferLength, 64
					- sm3Digest.bufferLength);
			tmpL -= (64 - sm3Digest.bufferLength);
			pos += (64 - sm3Digest.bufferLength);
			// 调用块压缩算法处理
			sm3Digest.finish();
			// 数据按照分组动态填充，若输入数据超过分组，
			// 则填满当前分组便执行压缩，
			// 当tmpL>64时，说明剩余数据仍旧可以填充至少一个分组
			// 1.填充 		2.pos加偏移量
			while (tmpL > 64) {
				System.arraycopy(tmp, pos, sm3Digest.buffer, 0, 64);
				tmpL -= 64;
				pos += 64;
				sm3Digest.finish();
			}
		}
		// 将剩余长度的内容填充到当前数组
		System.arraycopy(tmp, pos, sm3Digest.buffer, sm3Digest.bufferLength, tmpL);
		sm3Digest.bufferLength = sm3Digest.bufferLength + tmpL;

		byte[] tmpdgt = new byte[sm3Digest.bufferLength];
		System.arraycopy(sm3Digest.buffer, 0, tmpdgt, 0, sm3Digest.bufferLength);
		// 已压缩的分组数
		int n = sm3Digest.blockCount;

		long i = 0;
		byte[] outBuf = new byte[64];
		// 计算数据长度（单位是bit）
		long m1 = tmpdgt.length * 8 + n * 512;
		//补位
		int k_a = 448 - ((int) (m1 + 1) % 512);
		if (k_a < 0) {
			k_a = 960 - ((int) (m1 + 1) % 512);
		}
		k_a = k_a + 1;
		//附加数据字节，第一个字节是0x80，其余的都是0x00
		byte[] m1_bytes_a = new byte[k_a / 8];
		m1_bytes_a[0] = (byte) 0x80;
		//消息长度
		long m = m1;
		//构建附加数据的数组
		byte[] m_bytes = new byte[tmpdgt.length + m1_bytes_a.length + 8];
		System.arraycopy(tmpdgt, 0, m_bytes, 0, tmpdgt.length);
		System.arraycopy(m1_bytes_a, 0, m_bytes, tmpdgt.length, m1_bytes_a.length);

		//获取长度的字节数组
		byte[] mLen = new byte[8];
		// mLen is filled low byte first; reverse is applied to it before it is appended after the
		// padding.
		for (i = 0; i < 8; i++) {
			mLen[(int) i] = (byte) ((m >> (8 * i)) & 0x00ff);
		}
		//字节逆置
		mLen = Sm3Constants.reverse(mLen);
		//附加长度信息
		System.arraycopy(mLen, 0, m_bytes, tmpdgt.length + m1_bytes_a.length, mLen.length);
		//逐分组进行摘要
		for (i = 0; i < m_bytes.length; i += 64) {
			System.arraycopy(m_bytes, (int) i, outBuf, 0, 64);
			sm3Digest.compress(outBuf);	// 压缩处理
		}
		// 将块压缩算法处理后的数据复制到输出
		System.arraycopy(sm3Digest.state, 0, tmpdgtBB, 0, sm3Digest.state.length);

		retJson.put("macValue", "");

		OutputStreamWriter out = null;

		try {

			URL console = new URL(url);
			HttpURLConnection httpConn = (HttpURLConnection) console.openConnection();
			httpConn.setRequestProperty("accept", "*/*");
			httpConn.setRequestProperty("connection", "Keep-Alive");
			httpConn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			httpConn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded;  charset=UTF-8");
			httpConn.setConnectTimeout(30 * 1000);
			httpConn.setReadTimeout(30 * 1000);

			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);

			out = new OutputStreamWriter(httpConn.getOutputStream(), "utf-8");
			out.write(para);
			out.flush();
			out.close();

			// Only a 200 reply with a body replaces the fallback; a body that is not valid JSON
			// throws, is caught below, and the fallback is returned.
			if (httpConn.getResponseCode() == 200) {
				System.out.println("接口对接成功");
				InputStream in = httpConn.getInputStream();
				try {
					InputStreamReader reader = new InputStreamReader(in, "utf-8");
					BufferedReader buffer = new BufferedReader(reader);

					String line = "";

					while ((line = buffer.readLine()) != null) {
						line = URLDecoder.decode(line, "utf-8");
						result_str.append(line);
					}
					buffer.close();
					reader.close();
				} finally {
					in.close();
				}

				if (!result_str.toString().equals("")) {
					retJson = new JSONObject(result_str.toString());
				}
			} else {
				System.out.println("接口对接失败");
			}
		} catch (Exception e) {
			// Failures are only printed; the method still returns retJson, which is then the
			// fallback reply.
			System.out.println("发送 POST 请求出现异常！" + e);
			e.printStackTrace();

		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}

		}
		return retJson;

	}

}
