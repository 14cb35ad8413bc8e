/*
 * Catalog screen. onCreate shows a spinner and starts a thread that parses the bundled index.xml
 * into Menu objects plus matching ImageAndText entries. That thread then sends 0x1001 to a
 * handler, which dismisses the spinner and sets the grid adapter on the main thread. A grid tap
 * stores the chosen Menu in Commons.menu before starting ViewActivity. Back asks for confirmation
 * before ending the process, and each resume attaches a new ad overlay.
 */
package org.vv.homemade.ghongz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.vv.business.MobisageFullAD;
import org.vv.homemade.async.ImageAndText;
import org.vv.homemade.async.ImageAndTextListAdapter;
import org.vv.vo.Menu;
import org.vv.vo.Step;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 主类----目录
 */
public class MainActivity extends Activity
{
	/**
	 * Filled in the same loop and order as menus, so grid position i shows menus.get(i).
	 */
	List<ImageAndText> imageAndTexts = new ArrayList<ImageAndText>();
	List<Menu> menus;	
	GridView gvCatelog;
	ProgressDialog progressDialog;
	Button btnMore;
	
	private void loadData(){
		menus = new ArrayList<Menu>();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document doc = null;
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The path is resolved from the classpath root by the class loader, so the XML ships
			// inside the app.
			doc = db.parse(this.getClass().getClassLoader().getResourceAsStream("org/vv/data/index.xml"));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// getElementsByTagName matches every cake element at any depth, in document order.
		NodeList cakeNodes = doc.getElementsByTagName("cake");
		for (int i=0,size = cakeNodes.getLength(); i<size; i++){
			Element cakeElement = (Element) cakeNodes.item(i);
			String title = cakeElement.getAttribute("title");
			String sImgName = cakeElement.getAttribute("s_img");
			String bImgName = cakeElement.getAttribute("l_img");
			NodeList menuNodes = cakeElement.getElementsByTagName("menu");
			// Only the first menu element inside the cake supplies the text.
			String content = menuNodes.item(0).getTextContent();
			Menu aMenu = new Menu();
			aMenu.setTitle(title);
			aMenu.setbImgName(bImgName);
			aMenu.setContent(content);
			aMenu.setsImgName(sImgName);
			
			// The small-image name is passed where the adapter expects the image URL.
			ImageAndText imageAndText = new ImageAndText(sImgName, title);
			imageAndTexts.add(imageAndText);
			
			List<Step> steps = new ArrayList<Step>();
			NodeList stepNodes = cakeElement.getElementsByTagName("step");
			for (int j=0,size1 = stepNodes.getLength();j<size1;j++){
				Element stepElement = (Element) stepNodes.item(j);
				String sId = stepElement.getAttribute("id");
				// parseInt throws NumberFormatException if an id attribute is empty or not a
				// number.
				int id = Integer.parseInt(sId);
				String stepContent = stepElement.getAttribute("c");
				String stepImgName  = stepElement.getAttribute("img");
				steps.add(new Step(id, stepContent, stepImgName));
			}
			aMenu.setSteps(steps);
			menus.add(aMenu);
		}
	}
	
	/**
	 * Built on the main thread with the activity, so handleMessage runs there and can touch the
	 * grid and dialog.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			switch(msg.what){
				case 0x1001:
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					// Adapter is created only after loadData, so both lists are complete before
					// the grid can be tapped.
					ImageAndTextListAdapter adapter = new ImageAndTextListAdapter(MainActivity.this, imageAndTexts, gvCatelog, true, R.layout.gv_item);
					gvCatelog.setAdapter(adapter);
					break;
			}	
		}
	};
	
	public int dip2px(float dipValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: at density 1.5, 10 dip gives 15.5,
		// stored as 15 px.
		return (int) (dipValue * scale + 0.5f);
	}
	
	public int px2dip(float pxValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 15 px at density 1.5 gives 10.5, stored as 10 dip.
		return (int) (pxValue / scale + 0.5f);
	}
	
	protected void exitDialog(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("确定要退出吗?");
		
		alertDialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MainActivity.this.finish();
				// Killing the process after finish also ends any other activity still running in
				// it.
				android.os.Process.killProcess(android.os.Process.myPid());		
			}
		});
		
		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		alertDialog.create().show();
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        btnMore = (Button) findViewById(R.id.btn_more);
        btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, MoreActivity.class);
				startActivity(intent);
			}
		});
        
        gvCatelog = (GridView)findViewById(R.id.gv_catelog);
        gvCatelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position matches menus because menus and imageAndTexts are filled together.
				Commons.menu = menus.get(position);
				Intent intent = new Intent(MainActivity.this, ViewActivity.class);
				startActivity(intent);
			}
		});
        
        progressDialog = new ProgressDialog(this);        
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载目录...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				loadData();
				// The message code must match the case in handler or the spinner never closes.
				handler.sendEmptyMessage(0x1001);
				
			}
		}).start();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;
    	// Only the first event of a held key opens the dialog; auto-repeats go to the default
    	// handling.
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
    		exitDialog();
    		result = true;
    	}
    	else{
    		result = super.onKeyDown(keyCode, event);
    	}
    	return result;    	
    }
    
    @Override
    protected void onResume() {
    	// A new overlay is added every resume, with a one-in-three chance of disabling its offer
    	// image.
    	MobisageFullAD fullAD=new MobisageFullAD(3,this);
		fullAD.show(this);
    	super.onResume();
    }
}
