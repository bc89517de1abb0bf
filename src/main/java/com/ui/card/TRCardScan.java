/*
 * Runs a full-screen camera screen that photographs a document, feeds the JPEG to a recognition
 * engine passed in through the launching Intent, and returns the parsed fields to the caller as a
 * CardInfo extra. onCreate opens the camera on a helper thread that it joins, builds the view tree
 * in code, and lets the surface callbacks configure and start the preview through initCamera. A
 * tap on the capture button drives a chain of MyHandler messages: autofocus, then takePicture,
 * then the JPEG bytes arrive and MyThread decodes them, optionally rotates and crops them, runs
 * the engine and fills cardInfo according to the engine type. MyThread then posts the camera
 * release to the main thread and sends closeview, which finishes the activity with
 * RESULT_GET_CARD_OK once isGetdataok is 0. The static flags set orientation, cropping, logging,
 * progress and copy checking, and are read while the activity is being created.
 */
package com.ui.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.idcard.CBInterface;
import com.idcard.CardInfo;
import com.idcard.GlobalData;
import com.idcard.TFieldID;
import com.idcard.TParam;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TRCardScan extends Activity implements SurfaceHolder.Callback ,CBInterface{
	 public List<Camera.Size> mSupportedPreviewSizes;
	 private SurfaceHolder mySurfaceHolder = null;
	 private SurfaceView surfaceView;
	 private ViewfinderView1 viewfinderView;
	 private RelativeLayout.LayoutParams Params;
	 private ProgressBar mProgressBar= null;
	 private Display display;
	 private WindowManager manager;
	 private TextView CopyRighttxt;
	 private Camera myCamera = null;
	 /**
	  * Separate from mHandler; in this class it is used just to hide the touch-focus indicator 800
	  * ms after a tap.
	  */
	 private Handler handler = new Handler();
	 private View focusIndex = null;
	 private AutoFocusCallback myAutoFocusCallback = null;//拍照前的对焦回调
	 private AutoFocusCallback myAutoFocusCallback1 = null; //触屏对焦回调
	 /**
	  * Last percentage reported by the engine through UserProcess, kept within 0..100; the
	  * flashtxt case reads it on the main thread.
	  */
	 private int process = 0;
	 private TextView mTextView = null;
	 public static  boolean isPortrait = false; //方向，摄像头初始化预览图像
	 /**
	  * When true, MyThread crops the decoded picture to the viewfinder's framing rectangle before
	  * passing it to the engine.
	  */
	 public static  boolean isRecofRect = false;//是否只裁剪界面框指定部分进行识别
	 public static  boolean isOpenLog = false; //是否打开日志
	 public static  boolean isOpenProgress = false; //是否执行绘制进度条
	 public static  boolean isCheckCopy = false; //是否程序判断是否翻拍
	 public static String ShowCopyRightTxt = "技术支持";
	 
	 /**
	  * Counts successful preview focus results. onCreate resets it, and myAutoFocusCallback1 uses
	  * it to cap how often a successful focus is repeated.
	  */
	 public int issuccessfocus = 0;
	 /**
	  * Counts failed preview focus results; myAutoFocusCallback1 uses it to cap retries after a
	  * failure. Reset in onCreate.
	  */
	 public int nfocusNum = 0;
	
	 private TextView logtxt;
	 /**
	  * Message codes handled by MyHandler: take_pic_ok shoots the picture, get_data_ok receives
	  * the JPEG bytes, flashtxt refreshes progress, closeview finishes the activity, and
	  * auto_focus/only_auto_focus start the two kinds of focus.
	  */
	 private static final int take_pic_ok = 222;
	 private static final int get_data_ok = 333;
	 private static final int flashtxt = 444;
	 private static final int closeview = 555;
	 private static final int auto_focus = 111;
	 public static final int only_auto_focus = 110;
	 /**
	  * Static, so the last bitmap handed to the engine outlives the activity; the next onCreate
	  * recycles it.
	  */
	 public static  Bitmap TakeBitmap = null;
	 /**
	  * Static engine selector that the caller sets through SetEngineType before launch. It picks
	  * the engine in onCreate, the prompt text in initLayout and the result fields in MyThread.
	  */
	 private static  TengineID tengineID = TengineID.TUNCERTAIN;
	 /**
	  * Static; true while the preview runs. The capture button works only when it is true, and the
	  * tap clears it at once so that a second tap cannot queue another capture.
	  */
	 public static boolean isPreview = false;
	 /**
	  * Portrait image decoded from the engine's head-image buffer on a successful TIDCARD2 scan;
	  * the next onCreate recycles it.
	  */
	 public static Bitmap HeadImgBitmap = null;
	 /**
	  * JPEG bytes handed from the get_data_ok case to MyThread; cleared once recognition finishes.
	  */
	 private byte[] data = null;	
	 public int isGetdataok = -1; //-1 初始化 1 已获取拍照数据并识别中 0 识别完成
	 /**
	  * Message codes above are routed here; MyHandler holds the activity through a WeakReference.
	  */
	 private final Handler mHandler = new MyHandler(this);
	 /**
	  * A Thread object can be started just once, so each activity instance runs recognition at
	  * most once, and get_data_ok must not arrive twice.
	  */
	 private final Thread MyThread = new MyThread(this);
	 /**
	  * Started once in onCreate and joined there, so the camera is open, or cameraErr is set,
	  * before onCreate goes on.
	  */
	 private final Thread MyOpenThread = new MyOpenThread(this);
	 private boolean isGetWidth = false;
	 /**
	  * Set when Camera.open throws inside MyOpenThread or when the join is interrupted; onCreate
	  * then cancels with a toast.
	  */
	 private boolean cameraErr = false;
	 /**
	  * When true, the torch is switched on right after the camera opens and off as soon as the
	  * picture data arrives.
	  */
	 private boolean isFlash = false;
	 /**
	  * drawHeight and drawWidth record the preview height and width that initCamera chose.
	  */
	 private int drawHeight = 0;
	 private int drawWidth = 0;
	 private int drawPerConff = 4;
	 /**
	  * Engine instance taken from the launching Intent's "engine" extra in onCreate; every
	  * recognition call goes through it.
	  */
	 private TRECAPIImpl engineDemo = null;
	 /**
	  * Result object returned to the caller under the "cardinfo" extra, filled by MyThread or
	  * cleared by the cancel paths.
	  */
	 public   CardInfo cardInfo = new CardInfo();
	 public static final String tag = "trscan";
	
	 /**
	  * Result codes passed to setResult: 2 for a finished scan, 5 for a cancel.
	  */
	 public static	int RESULT_GET_CARD_OK = 2;
	 public static	int RESULT_GET_CARD_CANCLE = 5;
	
	 /**
	  * Must be called before the activity starts, because onCreate, initLayout and MyThread read
	  * tengineID while they run.
	  */
	 public static void SetEngineType(TengineID itengineID)
	 {
		 tengineID = itengineID;
		
	 }

	/**
	 * Appends data to uilog.ini under GlobalData.saveRootPath, creating the directory first. The
	 * file name is appended with no separator added, so the directory string must end with its
	 * own. Write errors are printed, not thrown.
	 */
	public static void WriteFile(String data)
	{
	   BufferedWriter writer = null;
	   String path = GlobalData.saveRootPath;
	   File file = new File(path); 
	   if(!file.exists()) //判断是否存在路径 
	   { 
		   file.mkdirs(); //创建路径 
	   } 
	   long date = System.currentTimeMillis();
	   String filepath = path+"uilog.ini";
	   try {
		   // The FileOutputStream is opened in append mode, so each call adds to the end of the
		   // log instead of replacing it.
		   writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filepath,true)));
           writer.write(data);
      } catch (Exception e) {
           e.printStackTrace();
      } finally {
           // 关闭文件
           try {
               if(writer != null){  
                  writer.close();
                  writer = null;
              }
          } catch (IOException e1) {
              e1.printStackTrace();
          }
      }
   }
	
	/**
	 * Both buttons share one listener that dispatches on the view tag. A "takepic" tap starts the
	 * capture chain through auto_focus. A "back" tap cancels through CloseView without clearing
	 * cardInfo first.
	 */
	private View.OnClickListener initClickListener()
	{
		return new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if(v.getTag().equals("takepic"))
				{
					// Capture starts only while the preview is running and a camera is held;
					// clearing isPreview here blocks repeat taps until initCamera sets it again.
					if(isPreview&&(myCamera!=null))
					{
					    isPreview = false;
					    mHandler.sendEmptyMessage(auto_focus);
					 }
				}
				else if(v.getTag().equals("back"))
				{
					CloseView(RESULT_GET_CARD_CANCLE);
				}
			}
		};
	}
	/**
	 * Runs every step that must happen on the main thread: the camera calls in the capture chain,
	 * the progress UI, and closing the activity. The WeakReference lets queued messages avoid
	 * holding the activity.
	 */
	public static class MyHandler extends Handler
	{
	    private final WeakReference<TRCardScan> mActivity; 
	    public MyHandler(TRCardScan activity) 
	    {
	        mActivity = new WeakReference<TRCardScan>(activity);
	    }
	
	    @Override
	    public void handleMessage(Message msg) 
	    {
		    super.handleMessage(msg);
		    switch (msg.what) 
	        {
	            // Shows the wait prompt, then shoots. The raw callback argument is null, so only
	            // the shutter and JPEG callbacks are registered.
	            case take_pic_ok:
	            	mActivity.get().logtxt.setText("请稍后,正在识别中...");
	            	if((mActivity.get().myCamera!=null))
					{
	            	   mActivity.get().myCamera.takePicture(mActivity.get().myShutterCallback, null,mActivity.get().myJpegCallback);
	            	}
	                break;
	            // Receives the JPEG bytes from myJpegCallback, turns the torch off if it was on,
	            // marks the data as taken (1), shows the progress views when enabled, and starts
	            // recognition on MyThread.
	            case get_data_ok:
	            	mActivity.get().data = (byte[]) msg.obj;
	            	if((mActivity.get().myCamera!=null) &&mActivity.get().isFlash)
	            	{
	            		 mActivity.get().closeFlashlight();
	            	}
	            	mActivity.get().isGetdataok = 1;
	                if(isOpenProgress)
	                {
	                	mActivity.get().mProgressBar.setVisibility(View.VISIBLE);
	                	mActivity.get().mTextView.setVisibility(View.VISIBLE);
	                }
	                
	                mActivity.get().MyThread.start();
	                break;
	            case flashtxt:
	            	if(mActivity.get().mTextView != null)
	            	{
	            		mActivity.get().mTextView.setText(""+mActivity.get().process+"%");
	            	}
	            	if(mActivity.get().mProgressBar != null)
	            	mActivity.get().mProgressBar.setProgress(mActivity.get().process);
	            	break;
	            // Focus step of the capture chain; myAutoFocusCallback then schedules take_pic_ok
	            // whether focus succeeded or failed.
	            case auto_focus:
	                if(mActivity.get().myCamera!=null)
				    {
		               mActivity.get().myCamera.autoFocus(mActivity.get().myAutoFocusCallback);

				    }
	                break;
	            // Preview-only focus. The isGetdataok == -1 check stops the refocusing loop once
	            // picture data has been received.
	            case only_auto_focus:
	            	
	            	if((mActivity.get().myCamera!=null)&&(mActivity.get().isGetdataok == -1))
					{
		              mActivity.get().myCamera.autoFocus(mActivity.get().myAutoFocusCallback1);
					}
	                break;
	            case closeview:
	            {
	            	// closeview is honoured only after MyThread has set isGetdataok to 0. A closeview
	            	// message sent earlier is ignored until then.
	            	if(mActivity.get().isGetdataok == 0)
	            	{
	            	  mActivity.get().CloseView(RESULT_GET_CARD_OK);
	            	}
	            	break;
	            }
	            
	            default:
	                break;
	        }
	    }
	}
	 /**
	  * Not registered anywhere in this class; take_pic_ok passes null for the raw callback.
	  */
	 public PictureCallback myRawCallback = new PictureCallback() 
	 {
		  @Override
		  public void onPictureTaken(byte[] arg0, Camera arg1) 
		  {
			  
		  }
	 }; 
	    /**
	     * Receives the JPEG after takePicture and forwards it through mHandler, so the heavy work
	     * starts from the main thread's get_data_ok case. If data is null, nothing happens and the
	     * chain stops here.
	     */
	    public PictureCallback myJpegCallback = new PictureCallback() 
	    {	
		   @Override
		   public void onPictureTaken(byte[] data, Camera camera) 
		   {	
			   if(data != null)
			   {
				  // Freezes the preview while recognition runs; the camera is released later
				  // without restarting it.
				  myCamera.stopPreview();
				  Message msg = null;
				  msg = mHandler.obtainMessage();
				  msg.what = get_data_ok;
				  msg.obj =data;
				  mHandler.sendMessage(msg);
				  isPreview = false;
			  
			   }
			}
	  }; 
		  
	//声音回调
	  public ShutterCallback myShutterCallback = new ShutterCallback() 
	  {
	      @Override
	      public void onShutter() 
	      {
	
	      }
	  }; 
	    
	  /**
	   * Progress callback that onCreate registers with the engine when isOpenProgress is set. It
	   * is called while TR_RECOCR runs on MyThread, so it only stores the value and asks the main
	   * thread to redraw. A value outside 0..100, such as 150, is dropped. It returns 0 in every
	   * case.
	   */
	  @Override
	  public int UserProcess(int nProcess)
	  {
		 if((nProcess < 0)||(nProcess>100))
		 {
			 return 0;
		 }
		 process = nProcess;
		 mHandler.sendEmptyMessage(flashtxt);
		 return 0;
	  }
	  
      /**
       * Returns cardInfo as it stands under "cardinfo", together with a null "image" parcelable in
       * the extras, and finishes. It serves both the success path (RESULT_GET_CARD_OK) and the
       * cancel paths, and it does not clear cardInfo.
       */
      public void CloseView(int result)
      {
    	  Intent intent =new Intent();
    	  intent.putExtra("cardinfo",cardInfo); 
    	  Bundle bundle=new Bundle(); 
    	  bundle.putParcelable("image", null);
    	  intent.putExtras(bundle);
    	  setResult(result, intent);
    	  finish();
    	  
      }
	   
	  /**
	   * Opens the default camera on a thread of its own. The Camera API delivers callbacks to the
	   * opening thread's looper, or to the main looper when that thread has none. An exception
	   * from open becomes cameraErr, which onCreate checks after the join.
	   */
	  public static class MyOpenThread extends Thread 
	  {
		    public WeakReference<TRCardScan> mThreadActivityRef;
		
		    public MyOpenThread(TRCardScan activity)
		    {
		    	mThreadActivityRef = new WeakReference<TRCardScan>(activity);
		    }
			@Override
			public void run() 
			{
				super.run();
				     // The weak reference checks return quietly if the activity has already been
				     // collected.
				     if(null == mThreadActivityRef)  
			         {  
						 return;
			         }  
			   
			         TRCardScan activity = (TRCardScan)mThreadActivityRef.get();  
			         if(null == activity)  
			         {  
						 return;
			         }  
			       
					 try {
							 // Camera.open() returns null when the device has no back-facing
							 // camera. In that case cameraErr stays false, and surfaceCreated
							 // later tries to open again and cancels on null.
							 mThreadActivityRef.get().myCamera = Camera.open();
						} catch (Exception e) 
						{
							mThreadActivityRef.get().cameraErr = true;
								
						}
					if((mThreadActivityRef.get().myCamera!=null)&&mThreadActivityRef.get().isFlash)
					{
						mThreadActivityRef.get().openFlashlight();
					}
			}
	  }

	  /**
	   * Recognition pipeline, run once after get_data_ok. It decodes the JPEG, rotates it for
	   * portrait, optionally crops it to the viewfinder, loads it into the engine, recognizes it,
	   * and copies the engine's fields into cardInfo for the current tengineID. It then hands
	   * camera release and closing back to the main thread.
	   */
	  public static class MyThread extends Thread 
	  {
		    public WeakReference<TRCardScan> mThreadActivityRef;
		
		    public MyThread(TRCardScan activity)
		    {
		    	mThreadActivityRef = new WeakReference<TRCardScan>(activity);
		    }
			@Override
			public void run() 
			{
				super.run();
				if(isOpenLog)
				{
					WriteFile("MyThread 0"+"\n");
				}
			     if(null == mThreadActivityRef)  
			     {  
					 return;
			     }  
			   
			        TRCardScan activity = (TRCardScan)mThreadActivityRef.get();  
			        if(null == activity)  
			        {  
						 return;
			        }  
			
					// Proceeds only after get_data_ok has stored the bytes and set isGetdataok to
					// 1; otherwise the thread ends and no closeview is sent.
					if(mThreadActivityRef.get().isGetdataok != 1 || mThreadActivityRef.get().data == null)
					{
					     return;
					}
			
					if(mThreadActivityRef.get().data == null)
					{
						Toast.makeText(mThreadActivityRef.get().getApplicationContext(), "拍照数据获取失败，请手动对焦", Toast.LENGTH_SHORT).show();
						mThreadActivityRef.get().myCamera.startPreview();
						mThreadActivityRef.get().myCamera.autoFocus(mThreadActivityRef.get().myAutoFocusCallback1);
						return;
					}
					TStatus nRet = TStatus.TR_FAIL;
					long nStart = System.currentTimeMillis();
					// RGB_565 takes 2 bytes per pixel instead of ARGB_8888's 4. A 3264x2448
					// picture (about 8 million pixels) decodes to roughly 16 MB instead of 32 MB.
					Options opts = new Options();  
					opts.inPreferredConfig = Bitmap.Config.RGB_565;  
					Bitmap bmp = BitmapFactory.decodeByteArray(mThreadActivityRef.get().data, 0, mThreadActivityRef.get().data.length,opts);
		
					// initCamera sets the JPEG "rotation" to 0, so the picture arrives in sensor
					// orientation. In portrait mode it is turned 90 degrees clockwise, so a
					// 1920x1080 picture becomes 1080x1920 before cropping.
					if(isPortrait&&(bmp!=null))
					{
						Matrix m = new Matrix();
						m.postRotate(90); /*翻转90度*/
						int width = bmp.getWidth();
						int height = bmp.getHeight();
						
						bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, m, true);
					}
		
		
					if(isRecofRect) //是否指定识别区域
					{
					   // The framing rectangle is used as pixel coordinates of the decoded
					   // picture. For left 100, top 50, right 900, bottom 550 the crop is 800x500
					   // starting at (100,50). createBitmap throws IllegalArgumentException if the
					   // rectangle runs past the bitmap.
					   Rect scanRect = mThreadActivityRef.get().viewfinderView.getFramingRectInPreview();
					   int scanW = scanRect.left;
					   int scanH = scanRect.top;
					   int scanWEnd = scanRect.right;
					   int scanHEnd = scanRect.bottom;
					   
					   //按取景框在预览中的坐标裁剪
					   TakeBitmap = Bitmap.createBitmap(bmp, scanW, scanH, scanWEnd-scanW, scanHEnd-scanH); 
					}
					else
					{
					      TakeBitmap = bmp;
					}
					
					if(isOpenLog)
					{
						WriteFile("MyThread TR_LoadMemBitMap"+"\n");
					}
					
					// Loading must come before TR_SaveImage and TR_RECOCR, which both work on the
					// image loaded here.
					mThreadActivityRef.get().engineDemo.TR_LoadMemBitMap(TakeBitmap);
		
					if(isOpenLog)
					{
						WriteFile("MyThread TR_RECOCR"+"\n");
					}
					
					if(isOpenLog)
					{
						// With logging on, the engine writes its loaded image as <current
						// millis>.jpg under saveImgPath, the directory that onCreate creates when
						// logging is enabled.
						String path = System.currentTimeMillis()+".jpg";
						WriteFile("MyThread TR_SaveImage path = "+path+"\n");
					    mThreadActivityRef.get().engineDemo.TR_SaveImage(GlobalData.saveImgPath+path);
					}
					
					// Recognition runs here, on this background thread; progress arrives through
					// UserProcess when the callback is registered.
					nRet = mThreadActivityRef.get().engineDemo.TR_RECOCR();
					
					// Statuses outside these five get their status text stored as the error
					// through PrintfStatus; the five are handled by the branches below.
					if((nRet != TStatus.TR_TIME_OUT)&&(nRet != TStatus.TR_OK)&&(nRet != TStatus.TR_NO_SUPPOR)&&(nRet != TStatus.TR_FAIL)&&(nRet != TStatus.TR_BUILD_ERR))
					{
						mThreadActivityRef.get().cardInfo.SetError(mThreadActivityRef.get().engineDemo.PrintfStatus(null, null, nRet));
					}
					
					if(isOpenLog)
					{
						WriteFile("MyThread TR_FreeImage"+"\n");
					}
					
				  // The copy-check result is read after recognition and before TR_FreeImage
				  // releases the loaded image.
				  if(isCheckCopy)
				  {
					 int value = mThreadActivityRef.get().engineDemo.TR_GetParam(TParam.T_SET_CHECKCOPY_MODE);
					 mThreadActivityRef.get().cardInfo.SetImageProperty(value);
				  }  
					
					mThreadActivityRef.get().engineDemo.TR_FreeImage();
					// Fields are copied only on TR_OK, in a branch chosen by tengineID. Each
					// branch reads its field strings from the engine and stores them under the
					// same TFieldID. An engine type not listed leaves cardInfo untouched.
					if(nRet == TStatus.TR_OK)
					{
					   if(tengineID == TengineID.TIDCARD2)
					   {
						String name = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.NAME);
						String sex = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.SEX);
		
						String nation = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.FOLK);
						String birthday = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.BIRTHDAY);
						String address = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.ADDRESS);
						String num = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.NUM);
						String issue = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.ISSUE);
						String valid = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.PERIOD);
						String AllString = mThreadActivityRef.get().engineDemo.TR_GetOCRStringBuf();
		
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.NAME, name);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.SEX,sex);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.FOLK,nation);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.BIRTHDAY,birthday);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.ADDRESS,address);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.NUM,num);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.ISSUE,issue);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.PERIOD,valid);
		
						mThreadActivityRef.get().cardInfo.setAllinfo(AllString);
						// The head image is decoded only when the engine reports a positive size
						// and a non-empty buffer. The reported size is used as the decode length,
						// so it must not be larger than the array.
						byte[] HeadImg = mThreadActivityRef.get().engineDemo.TR_GetHeadImgBuf();
		
						int dataSize = mThreadActivityRef.get().engineDemo.TR_GetHeadImgBufSize();
						if((dataSize>0)&&(HeadImg != null)&&(HeadImg.length>0))
						{
						    HeadImgBitmap = BitmapFactory.decodeByteArray(HeadImg, 0,dataSize);
						}
		
					   }
					   else if(tengineID == TengineID.TIDLPR)
					   {
						// Plate number and plate colour reuse one local variable; each value is
						// stored before the next read.
						String Platenum = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.LPR_NUM);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.LPR_NUM, Platenum);
						
						Platenum = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.LPR_PLATECOLOR);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.LPR_PLATECOLOR, Platenum);
						
						String AllString = mThreadActivityRef.get().engineDemo.TR_GetOCRStringBuf();
						
						mThreadActivityRef.get().cardInfo.setAllinfo(AllString);
		
					   }
					   else if(tengineID == TengineID.TIDXSZCARD)
					   {
						//行驶证识别
						String dp_PlateNum = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DP_PLATENO);
						String dp_Type = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DP_TYPE);
						String dp_Owner = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DP_OWNER);
						String dp_address = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DP_ADDRESS);
						String dp_usecharacter = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DP_USECHARACTER);
						String dp_model= mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DP_MODEL);
		
						String dp_VIN = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DP_VIN);
						String dp_engineno = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DP_ENGINENO);
						String dp_register_date = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DP_REGISTER_DATE);
						String dp_IssueData = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DP_ISSUE_DATE);
		
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DP_PLATENO, dp_PlateNum);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DP_TYPE, dp_Type);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DP_OWNER, dp_Owner);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DP_ADDRESS, dp_address);
		
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DP_USECHARACTER,dp_usecharacter);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DP_MODEL,dp_model);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DP_VIN,dp_VIN);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DP_ENGINENO,dp_engineno);
		
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DP_REGISTER_DATE,dp_register_date);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DP_ISSUE_DATE,dp_IssueData);
		
						String AllString = mThreadActivityRef.get().engineDemo.TR_GetOCRStringBuf();
						mThreadActivityRef.get().cardInfo.setAllinfo(AllString);
					   }
					   else if(tengineID == TengineID.TIDJSZCARD)
					   {
						//驾驶证识别
						String dl_card = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DL_NUM);
						String dl_name = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DL_NAME);
						String dl_sex = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DL_SEX);
						String dl_guoji= mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DL_COUNTRY);
						String dl_address = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DL_ADDRESS);
						String dl_birthday = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DL_BIRTHDAY);
						String dl_issuedata = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DL_ISSUE_DATE);
		
						String dl_type = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DL_CLASS);
						String dl_ValidFrom = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DL_VALIDFROM);
						String dl_for = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.DL_VALIDFOR);
		
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DL_NUM, dl_card);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DL_NAME, dl_name);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DL_SEX, dl_sex);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DL_COUNTRY, dl_guoji);
		
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DL_ADDRESS,dl_address);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DL_BIRTHDAY,dl_birthday);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DL_ISSUE_DATE,dl_issuedata);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DL_CLASS,dl_type);
		
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DL_VALIDFROM,dl_ValidFrom);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.DL_VALIDFOR,dl_for);
		
						String AllString = mThreadActivityRef.get().engineDemo.TR_GetOCRStringBuf();
						mThreadActivityRef.get().cardInfo.setAllinfo(AllString);
		
					   }
					   else if(tengineID == TengineID.TIDTICKET)
					   {
						String tr_startsta = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.TIC_START);
						String tr_trainnum = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.TIC_NUM);
						String tr_endsta = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.TIC_END);
						String tr_date= mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.TIC_TIME);
		
						String tr_seatnum = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.TIC_SEAT);
						String tr_name = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.TIC_NAME);
		
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.TIC_START, tr_startsta);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.TIC_NUM, tr_trainnum);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.TIC_END, tr_endsta);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.TIC_TIME, tr_date);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.TIC_SEAT, tr_seatnum);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.TIC_NAME, tr_name);
						
						String AllString = mThreadActivityRef.get().engineDemo.TR_GetOCRStringBuf();
						mThreadActivityRef.get().cardInfo.setAllinfo(AllString);
		
		
					   }
					   else if(tengineID == TengineID.TIDSSCCARD)
					   {
						String ssc_name = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.SSC_NAME);
						String ssc_num = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.SSC_NUM);
						String ssc_shortnum = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.SSC_SHORTNUM);
						String ssc_period= mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.SSC_PERIOD);
		
						String ssc_banknum = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.SSC_BANKNUM);
		
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.SSC_NAME, ssc_name);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.SSC_NUM, ssc_num);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.SSC_SHORTNUM, ssc_shortnum);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.SSC_PERIOD, ssc_period);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.SSC_BANKNUM, ssc_banknum);
		
						String AllString = mThreadActivityRef.get().engineDemo.TR_GetOCRStringBuf();
						mThreadActivityRef.get().cardInfo.setAllinfo(AllString);
		
		
					   }
					   else if(tengineID == TengineID.TIDPASSPORT)
					   {
		
						String pas_pasNUM = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.PAS_PASNO);
						String pas_name = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.PAS_NAME);
						String pas_sex = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.PAS_SEX);
						String pas_idNum= mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.PAS_IDCARDNUM);
		
						String pas_birth = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.PAS_BIRTH);
						String pas_birthAdd = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.PAS_PLACE_BIRTH);
		
						String pas_issue = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.PAS_DATE_ISSUE);
						String pas_Expire= mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.PAS_DATE_EXPIRY);
						String pas_IssueAdd= mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.PAS_PLACE_ISSUE);
						String pas_Nation= mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.PAS_NATION_NAME);
		
						String pas_machineNum= mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.PAS_MACHINE_RCODE);
		
		
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.PAS_PASNO, pas_pasNUM);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.PAS_NAME, pas_name);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.PAS_SEX, pas_sex);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.PAS_IDCARDNUM, pas_idNum);
		
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.PAS_BIRTH, pas_birth);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.PAS_PLACE_BIRTH, pas_birthAdd);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.PAS_DATE_ISSUE, pas_issue);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.PAS_DATE_EXPIRY, pas_Expire);
		
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.PAS_PLACE_ISSUE, pas_IssueAdd);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.PAS_NATION_NAME, pas_Nation);
						mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.PAS_MACHINE_RCODE, pas_machineNum);
		
		
						String AllString = mThreadActivityRef.get().engineDemo.TR_GetOCRStringBuf();
						mThreadActivityRef.get().cardInfo.setAllinfo(AllString);
		
					   }
					   else if(tengineID == TengineID.TIDBIZLIC)
					   {
						   // Unlike the other branches, this one stores no full text through
						   // setAllinfo.
						   String blic_code = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.BLIC_CODE);
						   String blic_name = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.BLIC_NAME);
						   String blic_type= mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.BLIC_TYPE);
						   String blic_addr = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.BLIC_ADDR);
						   String blic_person = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.BLIC_PERSON);
						   
						   String blic_captial = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.BLIC_CAPTIAL);
						   String blic_date = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.BLIC_DATE);
						   String blic_period= mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.BLIC_PERIOD);
						   String blic_issue = mThreadActivityRef.get().engineDemo.TR_GetOCRFieldStringBuf(TFieldID.BLIC_ISSUE);
						   
						   mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.BLIC_CODE, blic_code);
						   mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.BLIC_NAME, blic_name);
						   mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.BLIC_TYPE, blic_type);
						   mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.BLIC_ADDR, blic_addr);
						   mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.BLIC_PERSON, blic_person);
						   mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.BLIC_CAPTIAL, blic_captial);
						   mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.BLIC_DATE, blic_date);
						   mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.BLIC_PERIOD, blic_period);
						   mThreadActivityRef.get().cardInfo.setFieldString(TFieldID.BLIC_ISSUE, blic_issue);
					   }
					   
					}
					else if(nRet == TStatus.TR_TIME_OUT)
					{
					  // On a timeout, earlier fields are cleared and the full-text slot carries
					  // the timeout message instead.
					  mThreadActivityRef.get().cardInfo.setNull();/*为了去掉识别结果*/
					  mThreadActivityRef.get().cardInfo.setAllinfo("引擎时间过期");
					}
					else
					{
						// Other failures just clear the fields; an error text stored above through
						// SetError is left to CardInfo's own handling.
						mThreadActivityRef.get().cardInfo.setNull();/*为了去掉识别结果*/
					}
		
		
					if(isOpenLog)
					{
						WriteFile("MyThread 1"+"\n");
					}
					
					long nEnd = System.currentTimeMillis();
					// The camera is released on the main thread before the activity closes.
					// isGetdataok is set to 0 just before closeview so the handler accepts it.
					mThreadActivityRef.get().data = null;
					
					// A strong local reference keeps the activity reachable for the posted
					// runnable. Because post and sendEmptyMessage go into the same queue in order,
					// the camera is released on the main thread before the closeview case runs.
					final TRCardScan owner = mThreadActivityRef.get();
					owner.mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if(owner.myCamera!=null)
							{
								owner.myCamera.setPreviewCallback(null);
								owner.myCamera.stopPreview();
								isPreview = false;
								owner.myCamera.release();
								owner.myCamera = null;
							}
						}
					});
					mThreadActivityRef.get().isGetdataok = 0;
					mThreadActivityRef.get().mHandler.sendEmptyMessage(closeview);
			
			}

	}
	   
	  /**
	   * Switches the flash to torch mode on the held camera, which must not be null because
	   * getParameters is called outside the try. A setParameters failure is swallowed, and the
	   * method returns true whenever it returns.
	   */
	  public boolean openFlashlight()
	  {
		  Camera.Parameters parameters =myCamera.getParameters();
		  parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);//开启
		  try
		  {
	          myCamera.setParameters(parameters);
	      }
		  catch (Exception e)
	      {
		
	      }
		  return true;
	}

	/**
	 * Turns the flash off; the same null precondition and swallowed failure as openFlashlight
	 * apply.
	 */
	public boolean closeFlashlight()
	{
		Camera.Parameters parameters =myCamera.getParameters();
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);//关闭
		try 
		{
	          myCamera.setParameters(parameters);
	    }
		catch (Exception e) 
		{
		
		}
		 return true;
	}
    
	  /**
	   * Clears cardInfo before returning it, so a back press hands the caller an emptied result
	   * with RESULT_GET_CARD_CANCLE.
	   */
	  @Override
	  public void onBackPressed() 
	  {
		  Intent intent=new Intent();
		  cardInfo.setNull();
		  intent.putExtra("cardinfo",cardInfo);
		  setResult(RESULT_GET_CARD_CANCLE, intent);
		  finish();
		  super.onBackPressed();
		  
	  }
	  
	   /**
	    * Order matters here: the engine is checked, the window feature is requested before
	    * initLayout calls setContentView, the camera is opened and joined before the layout
	    * exists, and the surface callbacks then drive initCamera.
	    */
	   @Override
	   public void onCreate(Bundle savedInstanceState)
	   {
	     super.onCreate(savedInstanceState);
	     if(isOpenLog)
		 {
			WriteFile("\n"+new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date())+"\n"+"onCreate 0"+"\n");
		 }
	     // The "engine" extra must be a TRECAPIImpl; the cast and the calls that follow assume it
	     // is present.
	     engineDemo = (TRECAPIImpl)this.getIntent().getSerializableExtra("engine");
	     TStatus nRet = engineDemo.TR_SetSupportEngine(tengineID);
	     // An engine that does not support tengineID cancels the activity before any camera is
	     // opened.
	     if(nRet != TStatus.TR_OK)
	     {
	    	  Toast.makeText(getBaseContext(), "引擎不支持", Toast.LENGTH_SHORT).show();
	    	  CloseView(RESULT_GET_CARD_CANCLE);
	    	  return;
	     }
	     engineDemo.TR_SetParam(TParam.T_SET_HEADIMG, 1);
	     engineDemo.TR_SetParam(TParam.T_SET_RECMODE, 0);

	     // requestWindowFeature has to run before setContentView, which happens inside initLayout
	     // further down.
	     requestWindowFeature(Window.FEATURE_NO_TITLE);
	     
	     if(isOpenLog)
		 {
		     // With logging on, the log and image directories are created up front and the engine
		     // is told where to write its log.
		     String path = GlobalData.saveLogPath;
		     File file = new File(path); 
		     String filepath = GlobalData.saveImgPath;
		     File filetime = new File(filepath); 
			  if(!file.exists()) //判断是否存在路径 
			   { 
				  file.mkdirs(); //创建路径 
			   } 
			   if(!filetime.exists()) //判断是否存在路径 
			   { 
				   filetime.mkdirs(); //创建路径 
			   } 
			   	engineDemo.TR_SetLOGPath(path);
		 }
		 
	     getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	     
	     // Resets per-scan state each time; isPreview is static and would otherwise keep its value
	     // from an earlier activity.
	     isGetdataok = -1;
	     isPreview = false;
	     issuccessfocus = 0;
	     nfocusNum = 0;
		//创建一个线程 调起摄像头放在最前面，非常重要。
	     MyOpenThread.start();
	     try 
	     {
			// join blocks the main thread until the camera open finishes, so cameraErr and
			// myCamera are settled before the checks below.
			MyOpenThread.join();
	     } 
	     catch (Exception e) 
	     {
			cameraErr = true;
	     }
	     
	     // A camera failure returns an emptied cardInfo with the cancel code and stops onCreate
	     // before the layout is built.
	     if(cameraErr)
	     {
	    	Toast.makeText(getBaseContext(), "请允许拍照权限,或者相机打开异常", Toast.LENGTH_SHORT).show();
	    	Intent intent=new Intent();
	    	cardInfo.setNull();
			intent.putExtra("cardinfo",cardInfo);
			setResult(RESULT_GET_CARD_CANCLE, intent);
			finish();
		    return;
		   }
	     
	     // Bitmaps from the previous scan are recycled here, so a caller must be done with
	     // TakeBitmap and HeadImgBitmap before launching the next scan.
	     if(TakeBitmap!=null)
	     {
	       TakeBitmap.recycle();
	       TakeBitmap = null;
	      }
	     if(HeadImgBitmap!=null)
	     {
	    	 HeadImgBitmap.recycle();
	    	 HeadImgBitmap = null;
	      }
	     manager = (WindowManager) getBaseContext().getSystemService(WINDOW_SERVICE);  
	   	 display = manager.getDefaultDisplay();
	   	 initLayout();
	   	 surfaceView.setZOrderOnTop(false); 
		 mySurfaceHolder = surfaceView.getHolder(); 
		 mySurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		 mySurfaceHolder.addCallback(this);
		 // SURFACE_TYPE_PUSH_BUFFERS is a deprecated setting that newer Android versions ignore.
		 mySurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		//拍照前的对焦回调，对焦完成后延时拍照
		myAutoFocusCallback = new AutoFocusCallback()
		{
			  @Override
			  public void onAutoFocus(boolean success, Camera camera) 
			  {
				  // The capture goes ahead whether focus succeeded or not: after 100 ms on
				  // success, or after a toast and 300 ms on failure.
				  if(success)
				  {
					 mHandler.sendEmptyMessageDelayed(take_pic_ok, 100);
				   }
				   else
				   {
					 Toast.makeText(getApplicationContext(),"对焦失败", Toast.LENGTH_SHORT).show();
					 mHandler.sendEmptyMessageDelayed(take_pic_ok, 300);
				  }
			  }
		};
		
		//预览时的对焦回调，成功最多再对焦1次，失败最多重试2次
		myAutoFocusCallback1 = new AutoFocusCallback()
		{
			  @Override
			  public void onAutoFocus(boolean success, Camera camera) 
			  {
				  // Caps the preview refocus loop. The first success (count 1) asks for one more
				  // focus and the second stops it; failures 1 and 2 retry and the third stops. The
				  // counters are shared with touch focus, so once a limit is reached a tap still
				  // focuses but no longer chains.
				  if(success)
				  {
					  issuccessfocus++;
					  if(issuccessfocus<=1)  
					  {
						 mHandler.sendEmptyMessage(only_auto_focus);
					  }
				   }
				   else
				   {
					  nfocusNum ++;
				      if(nfocusNum<=2)
				      {
					     mHandler.sendEmptyMessage(only_auto_focus);
				      }
				  }
			  }
	    };
	
		 // First preview focus, 100 ms after creation; initCamera schedules another once the
		 // preview starts.
		 mHandler.sendEmptyMessageDelayed(only_auto_focus, 100);
		 if(isOpenLog)
		 {
			WriteFile("onCreate 1"+"\n");
		 }
		 if(isOpenProgress)
		 {
	      // The engine reports progress back through UserProcess only when this registration is
	      // made.
	      engineDemo.TR_SetSendMsgCB(this);
		 }
	  }
	  
	  /**
	   * Any touch triggers a preview focus and moves the 48-pixel indicator so its top-left corner
	   * sits 70 pixels up and left of the touch. A tap at (300,400) gives margins of 230 and 330.
	   * The indicator hides again after 800 ms.
	   */
	  @Override
	  public boolean onTouchEvent(MotionEvent event) 
	  {
		 //点击屏幕的X,Y坐标是event.getX(); event.getY();
		 if(myCamera!=null)
	     {
	         myCamera.autoFocus(myAutoFocusCallback1);
	     }
		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(focusIndex.getLayoutParams());
		 params.setMargins((int) event.getX()-70, (int) event.getY()-70, 0, 0);
		 focusIndex.setLayoutParams(params);
		 focusIndex.setVisibility(View.VISIBLE);
		 // Shrinks the indicator from 3x to its normal size around its own centre; the 800 ms
		 // duration matches the hide delay below.
		 ScaleAnimation sa = new ScaleAnimation(3f, 1f, 3f, 1f ,Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f);
		 sa.setDuration(800);
		 focusIndex.startAnimation(sa);
		 handler.postDelayed(new Runnable() 
		 {
			@Override
			public void run() 
			{
				focusIndex.setVisibility(View.INVISIBLE);
			}
		},800);
		return true;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG named <current millis>.jpg under saveImgPath,
	 * creating the directory first; an IOException is printed.
	 */
	public void saveJpeg(Bitmap bitmap)
	{
		String path = GlobalData.saveImgPath;
		File file = new File(path);
		if(!file.exists()) //判断是否存在路径 
		{
			file.mkdirs(); //创建路径 
		}
		long time = System.currentTimeMillis();
		String filepath = path+time+".jpg";
		try
		{
			FileOutputStream fout = new FileOutputStream(filepath);
			BufferedOutputStream bos = new BufferedOutputStream(fout);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	   
	/**
	 * Every surface size change reconfigures and restarts the preview through initCamera.
	 */
	@Override 
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) 
	{
	   //在这里设置摄像头宽高
	   initCamera();
	}
	/**
	 * Normally uses the camera that MyOpenThread opened. It opens one again when myCamera is null,
	 * for example after surfaceDestroyed released it, and cancels if no camera can be obtained. A
	 * failure to attach the surface releases the camera.
	 */
	@Override 
	public void surfaceCreated(SurfaceHolder holder) 
	{
		try 
	    {	
			 if (myCamera == null)
			 {
			      myCamera = Camera.open();
				
				  if(myCamera == null)
				  {
					CloseView(RESULT_GET_CARD_CANCLE);
					return;
				  }
			 }
	         myCamera.setPreviewDisplay(mySurfaceHolder);// 通过surfaceview显示取景画面
		}
	    catch (IOException e) 
	    {
            if(myCamera != null)
            {
              myCamera.release();
              myCamera = null;
            }
		     e.printStackTrace();
		}
	    
	}
	  
	/**
	 * Releases the camera whenever the surface goes away; surfaceCreated reopens it if the surface
	 * comes back.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		if(myCamera!=null)
		{
			myCamera.setPreviewCallback(null);
			myCamera.stopPreview();
			isPreview = false;
			myCamera.release();
			myCamera = null;
		}
	   
	}

	/**
	 * Required by CBInterface; does nothing here.
	 */
	@Override
	public void output(String s)
	{
	}
	
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{  
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Request code 3 finishes with result 2, the same value as RESULT_GET_CARD_OK, but
	    // attaches no cardinfo extra.
	    if(requestCode == 3)
	    {
	    	setResult(2);
			finish();
	    }
	    
	}  
	
	@Override
	public void onDestroy() 
	{

		// Releases the camera if MyThread's posted runnable has not already done so.
		if(myCamera!=null)
		{
			myCamera.stopPreview();
			isPreview = false;
			myCamera.release();	
			myCamera = null;
		}
		
		// Drops pending focus, capture, progress and close messages so that none of them runs
		// against the destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy(); 
	}

	/**
	 * Stops any running preview, picks a preview size from the screen size, sizes the viewfinder
	 * to match, sets JPEG output and display orientation, then starts the preview and schedules a
	 * focus. It does nothing beyond logging when no camera is held.
	 */
	public void initCamera()
	{
		if(isOpenLog)
		{
		   WriteFile("initCamera 0"+"\n");
		}
		if (isPreview)
	     {
			myCamera.stopPreview();
	     }
		
	    if(myCamera!=null) 
	    {
	    	
	    	DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int Width = 0;
	        int Height = 0;
	        // In both branches Height ends up as the screen's long side, the one compared against
	        // camera preview widths, when the activity's orientation matches isPortrait.
	        if(isPortrait) //竖向时不交换长宽
	        {
	        	Width = dm.widthPixels;
	        	Height = dm.heightPixels;
	        }
	        else
	        {
		        Height = dm.widthPixels;
		        Width = dm.heightPixels;
	        }
	       
		                
	        Parameters params = myCamera.getParameters();
	       
	        params.setPictureFormat(ImageFormat.JPEG);  
	        params.setJpegQuality(100); 
	        BeanUtils.getSizeForPreSize(params);
	       
	        //按宽度从小到大排序预览尺寸
	        List<Size> previewSize = params.getSupportedPreviewSizes(); 
			// Sorting is done in place with adjacent swaps, and enough passes are made to finish;
			// sizes with equal widths keep their order.
			for(int i = previewSize.size();i>=0;i--)
			{
				for (int j = 0;j < (previewSize.size()-1);j = j+1)
				{
					if (previewSize.get(j).width > previewSize.get(j+1).width) 
					{
						Camera.Size tempW = previewSize.get(j+1);
						previewSize.set(j+1, previewSize.get(j));
					    previewSize.set(j, tempW);
					}
				}
			}
				
	        int ProperEquals = 0;//合适的预览尺寸下标
	        int propw = 0;
	        int proph = 0;
	        if(true)
	        {
	        	// Scanning from the top, it takes the highest j whose width is at most Height
	        	// while the next width is at least Height. With widths 640, 1280, 1920, 2560 and
	        	// Height 2340, j=2 matches and 1920 is used. A match at index 0 is not taken, and
	        	// ProperEquals 0 means no match.
	        	for(int j = (previewSize.size()-2);j > 0;j--)
		        	{
		        		if(previewSize.get(j).width <= Height && (Height <= previewSize.get(j+1).width))
		        		{
		        		    ProperEquals = j;
		        			break;
		        		}
		        	}
		        	if(ProperEquals > 0)
		        	{
		        		  if(isPortrait)
		        		  {
		        			  // The display is rotated 90 degrees in portrait, so the preview's
		        			  // width and height are passed to the viewfinder swapped.
		        			  viewfinderView.SetViewfinderSize(Width, Height,previewSize.get(ProperEquals).height,previewSize.get(ProperEquals).width);
		        		  }
		        		  else
		        		  {
		        			  viewfinderView.SetViewfinderSize(Height, Width,previewSize.get(ProperEquals).width,previewSize.get(ProperEquals).height); 
		        		  }
		        		  propw = previewSize.get(ProperEquals).width;
		        		  proph = previewSize.get(ProperEquals).height;
		        	}
		        	else
		        	{
		        		// With no bracketing size, the screen dimensions themselves become the
		        		// preview size; if the camera rejects them, setParameters below throws and
		        		// the exception is printed.
		        		if(isPortrait)
		        		{
		        		   viewfinderView.SetViewfinderSize(Width, Height,Width,Height);
		        		}
		        		else
		        		{
		        			viewfinderView.SetViewfinderSize(Height, Width,Height,Width);//后面参数 识别图片的 长宽比
		        		}
		        		propw = Height;
		        		proph = Width;
		        	}
	        }
	        if(isOpenLog)
	        {
	        	WriteFile("setPreviewSize width="+propw+"    height="+proph+"\n");
	        }
	        drawHeight = proph;
	        drawWidth = propw;
	        params.setPreviewSize(propw,proph);
	        // The camera is asked not to rotate the JPEG; MyThread does the portrait rotation
	        // itself.
	        params.set("rotation", 0);
	       
	       
	       
	        if(isPortrait)
	        {
	            // setDisplayOrientation turns only the on-screen preview, not the captured
	            // picture.
	            myCamera.setDisplayOrientation(90);//旋转90度 (竖向)
	
	        }
	        else
	        {        
		        myCamera.setDisplayOrientation(0);//旋转0度 (横向)
	        }
	        try
	        {
		        myCamera.setParameters(params);
		     }
		     catch(Exception ex)
		     {
		        ex.printStackTrace();
		     }
		     // Preview starts even when setParameters failed, using whatever settings the camera
		     // kept. isPreview then enables the capture button.
		     myCamera.startPreview();
		     mHandler.sendEmptyMessageDelayed(only_auto_focus, 100);
		     isPreview = true;
	    }
	    if(isOpenLog)
		{
			WriteFile("initCamera 1"+"\n");
		}
	}
	
	/**
	 * Builds the whole screen in code inside one FrameLayout, where later children draw on top:
	 * the camera surface, then the viewfinder overlay, then the prompt, caption and
	 * focus-indicator layer, then the two buttons, and the progress views when enabled.
	 */
	@SuppressLint("NewApi")
	public void initLayout()
	{
		if(isOpenLog)
		{
		   WriteFile("initLayout 0"+"\n");
		}
		 FrameLayout mainLayout = new FrameLayout(this);  
		 surfaceView = new SurfaceView(this);
		 LinearLayout.LayoutParams lp = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				  LinearLayout.LayoutParams.WRAP_CONTENT);
		 // 17 is Gravity.CENTER, the combination of CENTER_VERTICAL and CENTER_HORIZONTAL.
		 lp.gravity = 17;
		 surfaceView.setLayoutParams(lp);
		 mainLayout.addView(surfaceView);
		 //搭建绿色框区域
		 viewfinderView = new ViewfinderView1(this);  
		 viewfinderView.SetIsPortrait(isPortrait); //判断是横向还是竖向
		 new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,   
		 LinearLayout.LayoutParams.WRAP_CONTENT);  
		 mainLayout.addView(viewfinderView);
		 
		
		 RelativeLayout ImgLayout = new RelativeLayout(this);
		 RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT); 
		 imgparams.addRule(RelativeLayout.CENTER_IN_PARENT); 
		 ImgLayout.setLayoutParams(imgparams);
		 
		 int scrW = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();  
		 logtxt = new TextView(getBaseContext());
		 RelativeLayout.LayoutParams txtparms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT); 
		 txtparms.addRule(RelativeLayout.CENTER_IN_PARENT); 
		 // The prompt names the document that matches tengineID, with a generic text as the
		 // fallback; the take_pic_ok case later replaces it with the wait message.
		 if(tengineID == TengineID.TIDCARD2)
		 {
		   logtxt.setText("请将身份证置于预览区中,尽量使身份证区域足够大!");
		 }
		 else if(tengineID == TengineID.TIDLPR)
		 {
			  logtxt.setText("请将车牌置于预览区中,尽量使识别区域足够大!");
		 }
		 else if(tengineID == TengineID.TIDJSZCARD)
		 {
			  logtxt.setText("请将驾驶证置于预览区中,尽量使识别区域足够大!");
		 }
		 else if(tengineID == TengineID.TIDXSZCARD)
		 {
			  logtxt.setText("请将行驶证置于预览区中,尽量使识别区域足够大!");
		 }
		 else if(tengineID == TengineID.TIDTICKET)
		 {
			  logtxt.setText("请将火车票置于预览区中,尽量使识别区域足够大!"); 
		 }
		 else if(tengineID == TengineID.TIDSSCCARD)
		 {
			  logtxt.setText("请将社保卡置于预览区中,尽量使识别区域足够大!"); 
		 }
		 else if(tengineID == TengineID.TIDPASSPORT)
		 {
			  logtxt.setText("请将护照置于预览区中,尽量使识别区域足够大!"); 
		 }
		 else if(tengineID == TengineID.TIDBIZLIC)
		 {
			  logtxt.setText("请将营业执照置于预览区中,尽量使识别区域足够大!"); 
		 }
		 else
		 {
			 logtxt.setText("请将证件图片置于预览区中,尽量使身份证区域足够大!"); 
		 }
		 logtxt.setGravity(Gravity.CENTER);
		 logtxt.setTextSize(12);
		 logtxt.setTextColor(Color.WHITE);
		 logtxt.setLayoutParams(txtparms);
		 ImgLayout.addView(logtxt);
		 
		 CopyRighttxt = new TextView(getBaseContext());
		 CopyRighttxt.setText(ShowCopyRightTxt);
		 if(isPortrait)
		 {
			 CopyRighttxt.setGravity(Gravity.TOP|Gravity.CENTER);
		 }
		 else
		 {
			 CopyRighttxt.setGravity(Gravity.BOTTOM|Gravity.CENTER);
		 }
		 CopyRighttxt.setTextSize(12);
		 // ARGB colour: alpha 0x80 gives a half-transparent white caption.
		 CopyRighttxt.setTextColor(0x80ffffff);
		 CopyRighttxt.setLayoutParams(txtparms);
		 ImgLayout.addView(CopyRighttxt);
		
		
		 // Touch-focus indicator: a 48x48 box with a transparent fill and a 2-pixel green stroke,
		 // kept GONE until onTouchEvent shows and positions it.
		 focusIndex = new View(this);  
		 RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(48, 48);   
		 focusIndex.setLayoutParams(laParams);  
		 int colorGreen = Color.parseColor("#7FFF00");  
		 int colorTransParent = Color.parseColor("#00000000");  
		 GradientDrawable shape = new GradientDrawable();  
		         //设置矩形填充效果  
		 shape.setColor(colorTransParent);  
		 shape.setStroke(2, colorGreen);  
		 focusIndex.setBackgroundDrawable(shape);  
		 ImgLayout.addView(focusIndex);  
		 focusIndex.setVisibility(View.GONE);   
		
		 mainLayout.addView(ImgLayout);
		
		 int colorStop = Color.parseColor("#fb6d59");  
		 int color = Color.parseColor("#f18a47");  
		 GradientDrawable shape1 = new GradientDrawable();  
		 shape1.setColor(color); //背景色
		 shape1.setShape(GradientDrawable.RING); //背景形状
		 shape1.setUseLevel(false); //不顺层着颜色
		 shape1.setCornerRadius(20); //角弧度
		 shape1.setStroke(3, colorStop); //描边粗细和颜色
		
		 Button myTakepiceutton = new Button(this);
		 myTakepiceutton.setText("识别");  
		 // Both buttons share these 125x125 parameters; they gravitate to the bottom in portrait
		 // and to the right in landscape.
		 LinearLayout.LayoutParams lypara = new LinearLayout.LayoutParams(125,125);
		 if(isPortrait)
		 {
			 lypara.gravity = Gravity.BOTTOM;
		 }
		 else
		 {
			 lypara.gravity = Gravity.RIGHT;
		 }
		 
		 myTakepiceutton.setLayoutParams(lypara);
		 myTakepiceutton.setGravity(Gravity.CENTER);
		 // The tag string is what initClickListener dispatches on, so it must match "takepic"
		 // there.
		 myTakepiceutton.setTag("takepic");
		 Bitmap sourceBitmap = BeanUtils.getCircleBitmap(125,125,14,0xff95d000);
		 Drawable drawable = new BitmapDrawable(sourceBitmap);
		 myTakepiceutton.setBackgroundDrawable(drawable);
		 myTakepiceutton.setOnClickListener(initClickListener());
		
		 Button backbtn = new Button(this);
		 backbtn.setText("返回");  
		 backbtn.setLayoutParams(lypara);
		 backbtn.setGravity(Gravity.CENTER);
		 backbtn.setTag("back");
		 Bitmap sourceBitmapback = BeanUtils.getCircleBitmap(125,125,14,0xfff9a61a);
		 Drawable drawableback = new BitmapDrawable(sourceBitmapback);
		 backbtn.setBackgroundDrawable(drawableback);
		 backbtn.setOnClickListener(initClickListener());
		
		 // The buttons sit in a row in portrait and in a column in landscape, with back added
		 // before capture.
		 LinearLayout btnLayout = new LinearLayout(this);
		 if(isPortrait)
		 {
			 btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		 }
		 else
		 {
			 btnLayout.setOrientation(LinearLayout.VERTICAL);
		 }
		 btnLayout.setGravity(Gravity.CENTER);
		 btnLayout.addView(backbtn);
		 btnLayout.addView(myTakepiceutton);
		 mainLayout.addView(btnLayout);
		 // The progress views exist only when isOpenProgress is set; they stay hidden until
		 // get_data_ok, and their maximum of 100 matches the range that UserProcess accepts.
		 if(isOpenProgress)
		 {
			LinearLayout mProgLayout = new LinearLayout(this);
			mProgLayout.setGravity(Gravity.BOTTOM);
			mProgLayout.setOrientation(LinearLayout.VERTICAL);
			
			mProgressBar = new ProgressBar(this);
			
			BeanUtils.setFieldValue(mProgressBar, "mOnlyIndeterminate", new Boolean(false));
			mProgressBar.setIndeterminate(false);
			mProgressBar.setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
			mProgressBar.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			mProgressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 36,Gravity.CENTER_VERTICAL));
			mProgressBar.setMax(100);
			mProgressBar.setProgress(0);
			mProgLayout.addView(mProgressBar);
			mProgressBar.setVisibility(View.GONE);
			mainLayout.addView(mProgLayout);
			
			LinearLayout mProgtextLayout = new LinearLayout(this);
			mProgtextLayout.setGravity(Gravity.BOTTOM);
			mProgtextLayout.setOrientation(LinearLayout.VERTICAL);
			
			mTextView = new TextView(this);
			mTextView.setGravity(Gravity.CENTER);
			mProgtextLayout.addView(mTextView);
			mTextView.setVisibility(View.GONE);
			mainLayout.addView(mProgtextLayout);
		 }
		 
		 // The whole tree is set as the content view at this point, after onCreate's
		 // requestWindowFeature call.
		 setContentView(mainLayout);
		 if(isOpenLog)
		 {
		    WriteFile("initLayout 1"+"\n");
		 }
	}
	
}
