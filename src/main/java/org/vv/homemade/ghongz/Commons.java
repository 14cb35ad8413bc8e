/*
 * Static slot for the Menu picked in the catalog grid, read after the next screen starts.
 */
package org.vv.homemade.ghongz;

import org.vv.vo.Menu;

public class Commons {
	public static Menu menu;

}
