/*
 * Builds key-sorted parameter strings for request signing and computes keyed SHA-256 digests over
 * them. paraFilter, paraFilter1 and map_urlencode drop empty values and the sign and sign_type
 * keys from a map. createLinkString joins a map or JSONObject as key=value pairs sorted by key.
 * getHmacMd5Str and getHmacMd5FromStr run the keyed hash in getHmacMd5Bytes, which gets each
 * digest from the private md5 helper, and turn the 32 result bytes into uppercase hex. mapfromStr
 * goes the other way, splitting and URL-decoding a query-style string into a map.
 */
package com.tellafen.identity.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SHA256 {
	/**
	 * Keys are copied out and sorted so the output does not depend on the JSONObject's iteration
	 * order: {"b":"2","a":"1"} gives "a=1&b=2", and an empty object gives "". Each value must be a
	 * JSON string, because the cast throws ClassCastException for numbers or nested objects.
	 */
	public static String createLinkString(JSONObject params) {
		
		
		List<String> keys = new ArrayList<String>();
		Iterator<?> iterator = params.keys();
		while (iterator.hasNext()) {
			keys.add(iterator.next().toString());
		}
		
		Collections.sort(keys);

		String prestr = "";

		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = null;
			try {
				value = (String) params.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}


			if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
				prestr = prestr + key + "=" + value;
			} else {
				prestr = prestr + key + "=" + value + "&";
			}
		}

		return prestr;
	}

	// HMAC 计算，摘要由 md5() 给出（实际为 SHA-256）
	public static byte[] getHmacMd5Bytes(byte[] key, byte[] value) throws NoSuchAlgorithmException {
		// 64 bytes is the SHA-256 input block size, and the key is brought to exactly that length.
		int blockSize = 64;
		byte ipad[] = new byte[blockSize];
		byte opad[] = new byte[blockSize];
		for (int i = 0; i < blockSize; i++) {
			ipad[i] = 0x36;
			opad[i] = 0x5C;
		}
		byte tmp[] = new byte[blockSize];
		// A key longer than one block is first hashed down to 32 bytes, and any key shorter than
		// 64 bytes, including that hash, ends up zero-padded in tmp.
		if (key.length > blockSize) {
			key = md5(key);
		}
		for (int i = 0; i < key.length; i++) {
			tmp[i] = key[i];
		}
		if (key.length < blockSize) {
			for (int i = key.length; i < blockSize; i++) {
				tmp[i] = 0x0;
			}
		}
		byte ipadtmp[] = new byte[blockSize];
		// tmp与ipad异或
		for (int i = 0; i < blockSize; i++) {
			ipadtmp[i] = (byte) (tmp[i] ^ ipad[i]);
		}
		// The inner input is the 64-byte key-xor-ipad block followed by the whole message, so the
		// message bytes start at offset 64 and an empty value still hashes 64 bytes.
		byte ipadtmpvalue[] = new byte[ipadtmp.length + value.length];
		// 第一次md5，为 key 与 ipad异或结果 + value
		for (int i = 0; i < blockSize; i++) {
			ipadtmpvalue[i] = ipadtmp[i];
		}
		for (int i = 0; i < value.length; i++) {
			ipadtmpvalue[i + 64] = value[i];
		}
		byte digest[] = md5(ipadtmpvalue);
		byte opadtmp[] = new byte[blockSize];
		// tmp与opad异或
		for (int i = 0; i < blockSize; i++) {
			opadtmp[i] = (byte) (tmp[i] ^ opad[i]);
		}
		byte opadtmpdigest[] = new byte[opadtmp.length + digest.length];
		// 第2次md5，为 key 与 opad异或结果 + 第一次md5结果
		for (int i = 0; i < blockSize; i++) {
			opadtmpdigest[i] = opadtmp[i];
		}
		for (int i = 0; i < digest.length; i++) {
			opadtmpdigest[i + 64] = digest[i];
		}
		byte output[] = md5(opadtmpdigest);
		return output;
	}

	/**
	 * Same as getHmacMd5Str but with the key given as raw bytes, while the message is UTF-8
	 * encoded. Any exception is printed and "" is returned, so callers must treat "" as a failure,
	 * not a digest.
	 */
	public static String getHmacMd5FromStr(byte[] key, String value) {
		String digest = "";
		try {
			byte data[] = getHmacMd5Bytes(key, value.getBytes("UTF-8"));
			StringBuffer buf = new StringBuffer();		
			for (int i = 0; i < data.length; i++) {
				// Each byte is masked to 0..255 and written as two hex digits: 0x0A gives "a",
				// which is padded to "0a" and then uppercased to "0A". A successful result
				// therefore has 64 characters.
				if (Integer.toHexString(0xFF & data[i]).length()==1) {
					buf.append("0").append(Integer.toHexString(0xFF & data[i]));
				} else {
					buf.append(Integer.toHexString(0xFF & data[i]));
				}					
			}
			digest= buf.toString().toUpperCase();
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return digest;
	}
	 
	public static String getHmacMd5Str(String key, String value) {
		String digest = "";
		try {			 
			byte data[] = getHmacMd5Bytes(key.getBytes("UTF-8"),value.getBytes("UTF-8"));
			StringBuffer buf = new StringBuffer();		
			for (int i = 0; i < data.length; i++) {
				if (Integer.toHexString(0xFF & data[i]).length()==1) {
					buf.append("0").append(Integer.toHexString(0xFF & data[i]));
				} else {
					buf.append(Integer.toHexString(0xFF & data[i]));
				}					
			}
			digest= buf.toString().toUpperCase();
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return digest;
	}

	public static void main(String[] args) {
		String digest = getHmacMd5Str("1111", "22222");
		System.out.println(digest);
	}

	 
	/**
	 * 对参数值进行URL编码，并除去空值和签名参数
	 */
	public static Map<String, Object> map_urlencode(Map<String, Object> sArray, String encode_charset) throws UnsupportedEncodingException {

		// Values are encoded before the empty check, so only values whose text is empty are
		// dropped. A null value makes toString throw NullPointerException. The returned HashMap
		// has no key order, and sign keys are matched ignoring case.
		Map<String, Object> result = new HashMap<>();

		if (sArray == null || sArray.size() <= 0) {
			return result;
		}

		for (String key : sArray.keySet()) {

			String value = URLEncoder.encode(sArray.get(key).toString(), encode_charset);

			if (value == null || value.equals("") || key.equalsIgnoreCase("sign") || key.equalsIgnoreCase("sign_type")) {
				continue;
			}
			result.put(key, value);
		}
		return result;
	}

	public static Map<String,String> mapfromStr(String sArray) throws UnsupportedEncodingException {
		// Keys and values are decoded after splitting, so an encoded & or = inside a value stays
		// part of that value.
		String[] sMap = sArray.split("\\&");                //截取字符串；获取参数
		Map<String,String> result = new HashMap<>();       //转化成hashmap
		for (String s : sMap) {
			String[] s_list = s.split("\\=", -1);
			// Every pair must contain "=", or this throws
			// ArrayIndexOutOfBoundsException. In "a=b=c" only "b" is kept.
			result.put(URLDecoder.decode(s_list[0],"utf-8"),URLDecoder.decode(s_list[1],"utf-8"));     //解码url参数化字符串
		}

		// The input must contain a sign pair; without it get returns null and toString throws
		// NullPointerException. When a key repeats, the last pair wins.
		String sign = result.get("sign").toString();//获取sign值
		System.out.println("---------"+sign);
		return result;
	}

	// 名为 md5，实际计算 SHA-256 摘要
	private static byte[] md5(byte[] value) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA-256");

		md.update(value);
		byte resultByte[] = md.digest();
		return resultByte;
	}

	/**
	 * 除去数组中的空值和签名参数
	 *
	 * @param paramsMap
	 *            签名参数组
	 * @return 去掉空值与签名参数后的新签名参数组
	 */

	public static Map<String, String> paraFilter(Map<String, Object> paramsMap) {
		Map<String, String> result = new HashMap<String, String>();

		if (paramsMap == null || paramsMap.size() <= 0) {
			return result;
		}

		for (String key : paramsMap.keySet()) {
			// A null map value throws NullPointerException in toString rather than being skipped.
			// The sign and sign_type keys are matched ignoring case.
			String value = paramsMap.get(key).toString();

			if (value == null || value.equals("") || key.equalsIgnoreCase("sign") || key.equalsIgnoreCase("sign_type")) {
				continue;
			}
			result.put(key, value);
		}
		return result;
	}

	/**
	 * 除去数组中的空值和签名参数
	 * 
	 * @param paramsMap
	 *            签名参数组
	 * @return 去掉空值与签名参数后的新签名参数组
	 */

	public static Map<String, String> paraFilter1(Map<String, String> paramsMap) {
		Map<String, String> result = new HashMap<String, String>();

		if (paramsMap == null || paramsMap.size() <= 0) {
			return result;
		}

		for (String key : paramsMap.keySet()) {
			// Unlike paraFilter, null values are skipped here, because the value is used as a
			// String without being converted.
			String value = paramsMap.get(key);

			if (value == null || value.equals("") || key.equalsIgnoreCase("sign") || key.equalsIgnoreCase("sign_type")) {
				continue;
			}
			result.put(key, value);
		}
		return result;
	}

	public static String createLinkString(Map<String, String> params) {

		// Keys sort in String natural order, which puts uppercase before lowercase:
		// {"b":"x","A":"y"} becomes "A=y&b=x". Values are joined unencoded, and an empty map gives
		// "".
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		String prestr = "";

		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = params.get(key);

			if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
				prestr = prestr + key + "=" + value;
			} else {
				prestr = prestr + key + "=" + value + "&";
			}
		}

		return prestr;
	}

}
