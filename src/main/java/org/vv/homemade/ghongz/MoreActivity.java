/*
 * Lists sibling apps in a grid. On each resume a background thread builds Icon entries from three
 * index-aligned arrays. It then posts UPDATE_DATA, so the adapter refreshes on the main thread.
 * getView decodes each icon fresh and stamps an installed or not-installed badge in its
 * bottom-right corner from a PackageManager lookup. A tap handles three cases: this app's own
 * entry just finishes, an installed app is launched through its WelcomeActivity, and anything else
 * opens the market listing. Each resume also attaches the ad overlay.
 */
package org.vv.homemade.ghongz;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.vv.business.MobisageFullAD;

/**
 * 显示一些公司其它的应用
 */
public class MoreActivity extends Activity {

	GridView gvMore;
	Button btnBack;
	MyAdapter adapter;
	
	/**
	 * Volatile because initData replaces the reference on a worker thread while the adapter reads
	 * it on the main thread.
	 */
	volatile List<Icon> icons = new ArrayList<Icon>();

	/**
	 * Decoded by initData; the grid stays empty until the first UPDATE_DATA, so getView never runs
	 * before these exist.
	 */
	Bitmap installBitmap;
	Bitmap noInstallBitmap;

	/**
	 * Sent by the loader thread after initData; the handler answers by redrawing the grid.
	 */
	private static final int UPDATE_DATA = 0x1001;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Reads the current list, which holds 0 entries until the first load finishes.
			return icons.size();
		}

		@Override
		public Object getItem(int position) {
			return icons.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Icon icon = icons.get(position);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inSampleSize = 1;

			// The decoded bitmap is copied as mutable because Canvas can only draw into a mutable
			// bitmap.
			Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(),
					icon.getImgId(), options).copy(Bitmap.Config.ARGB_8888,
					true);

			Canvas canvas = new Canvas(srcBitmap);
			// Queried on every getView, so the badge reflects installs that happened since the
			// last draw.
			boolean checkInstall = checkInstall(icon.getPackageName());
			if (checkInstall) {
				// The badge's top-left is placed so it ends at the corner: a 72x72 icon with a
				// 24x24 badge puts it at (48, 48).
				canvas.drawBitmap(installBitmap, canvas.getWidth()
						- installBitmap.getWidth(), canvas.getHeight()
						- installBitmap.getHeight(), null);
			} else {
				canvas.drawBitmap(noInstallBitmap, canvas.getWidth()
						- noInstallBitmap.getWidth(), canvas.getHeight()
						- noInstallBitmap.getHeight(), null);
			}

			// A new layout is built on every call; convertView is not reused.
			LinearLayout ll = new LinearLayout(MoreActivity.this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.TOP);

			ImageView iv = new ImageView(MoreActivity.this);
			iv.setImageBitmap(srcBitmap);

			TextView tvName = new TextView(MoreActivity.this);
			tvName.setText(icon.getName());
			tvName.setTextColor(0xFF503200);
			tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tvName.setGravity(Gravity.CENTER_HORIZONTAL);
			// Two fixed lines keep every cell the same height whether the name wraps or not.
			tvName.setLines(2);

			ll.addView(iv);
			ll.addView(tvName);

			return ll;
		}

	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which leaves the
	 * result false.
	 */
	private boolean checkInstall(String packageName) {
		boolean result = false;
		try {
			PackageManager manager = getPackageManager();
			manager.getPackageInfo(packageName, 0);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	private void initData() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// A sample size of 1 decodes at full resolution.
		options.inSampleSize = 1;
		installBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_install, options);
		noInstallBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_noinstall, options);

		String[] names = new String[] { "北京小吃自制大全", "制饼大全",
				"包子做法大全", "各式豆腐做法大全",
				"各式面条做法大全", "孕妇食谱参考手册",
				"微波炉食谱大全", "沙县小吃参考大全",
				"爱心煲汤食谱大全", "牛排做法大全",
				"美味寿司大全", "美味湘菜菜谱大全",
				"美味火锅大全", "美味营养粥谱",
				"自制意大利面条", "自制披萨大全",
				"自制提拉米苏", "自制泡菜参考手册",
				"自制葡萄酒", "自制蛋糕参考手册",
				"自制西米露", "蛋挞自制手册",
				"补血食谱大全", "秋季养生食谱大全",
				"川菜做法大全", "美味牛肉做法大全",
				"健康营养早餐大全", "鱼的做法大全",
				"鸡肉烹饪大全", "羊肉烹饪大全",
				"南瓜饼做法大全", "年夜饭菜式大全" };
		String[] packageNames = new String[] { "org.vv.homemade.bj.snacks",
				"org.vv.homemade.bing", "org.vv.homemade.bz",
				"org.vv.homemade.doufu", "org.vv.homemade.noodles",
				"org.vv.homemade.pregnant", "org.vv.homemade.microwave.oven",
				"org.vv.homemade.xxxc", "org.vv.homemade.tang",
				"org.vv.homemade.np", "org.vv.homemade.sushi",
				"org.vv.homemade.xc", "org.vv.homemade.hg",
				"org.vv.homemade.ghongz", "org.vv.homemade.ydlm",
				"org.vv.homemade.pisa", "org.vv.homemade.tiramisu",
				"org.vv.homemade.pc", "org.vv.homemade.wine",
				"org.vv.homemade.cake", "org.vv.homemade.sago",
				"org.vv.homemade.tart", "org.vv.homemade.bx",
				"org.vv.menu.autumnrecipes", "org.vv.homemade.chuancai",
				"org.vv.homemade.beef", "org.vv.menu.breakfast",
				"org.vv.menu.fish", "org.vv.homemade.hen",
				"org.vv.homemade.lamb", "org.vv.homemade.pumpkin",
				"org.vv.menu.year" };
		// Index i of names, packageNames and imgIds describes one app; all three hold 32 entries
		// and the loop walks names.length.
		int[] imgIds = new int[] { R.drawable.ic2, R.drawable.ic0,
				R.drawable.ic1, R.drawable.ic3, R.drawable.ic4, R.drawable.ic5,
				R.drawable.ic6, R.drawable.ic7, R.drawable.ic8, R.drawable.ic9,
				R.drawable.ic10, R.drawable.ic11, R.drawable.ic12,
				R.drawable.ic13, R.drawable.ic14, R.drawable.ic15,
				R.drawable.ic16, R.drawable.ic17, R.drawable.ic18,
				R.drawable.ic19, R.drawable.ic20, R.drawable.ic21,
				R.drawable.ic22, R.drawable.ic23, R.drawable.ic24,
				R.drawable.ic25, R.drawable.ic26, R.drawable.ic27,
				R.drawable.ic28, R.drawable.ic29, R.drawable.ic30,
				R.drawable.ic31, };

		int length = names.length;
		// A new list is filled here and swapped in whole, so the grid never reads a half-built list
		// and repeated resumes add no duplicate entries.
		List<Icon> newIcons = new ArrayList<Icon>();
		for (int i = 0; i < length; i++) {
			newIcons.add(new Icon(names[i], imgIds[i], false, packageNames[i]));
		}
		icons = newIcons;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		
		btnBack = (Button)findViewById(R.id.btn_back);
		gvMore = (GridView)findViewById(R.id.gv_more);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MoreActivity.this.finish();
			}
		});
		
		gvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Icon icon = icons.get(position);
				String packageName = icon.getPackageName();
				
				// The list includes this app itself; picking it just returns to the catalog.
				if(getPackageName().equals(packageName)){
					MoreActivity.this.finish();
				}
				else{
					boolean checkInstall = checkInstall(packageName);
					if(checkInstall){
						// Targets an activity named after the package, e.g. org.vv.homemade.tang
						// becomes org.vv.homemade.tang.WelcomeActivity.
						ComponentName componentName = new ComponentName(packageName, packageName+".WelcomeActivity");
						Intent intent = new Intent();
						intent.setComponent(componentName);
						intent.setAction(Intent.ACTION_VIEW);
						MoreActivity.this.startActivity(intent);
					}
					else{
						Intent intent = new Intent(Intent.ACTION_VIEW);
				        // The market URI opens the store listing. If no app handles it, the tap
				        // does nothing.
				        intent.setData(Uri.parse("market://details?id="+packageName));
				        try {
				        	startActivity(intent);
				        } catch (ActivityNotFoundException e) {
				        }
					}
				}
			}
		});
		
		adapter = new MyAdapter();
		gvMore.setAdapter(adapter);
		
		
		
	}
	
	@Override
    protected void onPause() {
    	
    	super.onPause();
    	
    }

    @Override
    protected void onResume() {
    	new MobisageFullAD(3, this).show(this);      	
    	super.onResume();
    	// Rebuilt on every resume, so a return from the store shows fresh install badges.
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				initData();
				handler.sendEmptyMessage(UPDATE_DATA);
				
			}
		}).start();
    }

    /**
     * One grid entry: display name, drawable id and the package used for the badge check and the
     * tap.
     */
    class Icon {
		private String name;
		private int imgId;
		private boolean installed;
		private String packageName;

		public Icon(String name, int imgId, boolean installed, String packageName) {
			this.name = name;
			this.imgId = imgId;
			this.installed = installed;
			this.packageName = packageName;
		}

		public int getImgId() {
			return imgId;
		}

		public String getName() {
			return name;
		}

		public String getPackageName() {
			return packageName;
		}

		public boolean isInstalled() {
			return installed;
		}

		public void setImgId(int imgId) {
			this.imgId = imgId;
		}

		public void setInstalled(boolean installed) {
			this.installed = installed;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

	}

}
