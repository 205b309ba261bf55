/*
 * Holds, in Serializable form, the list of tabs a tabbed screen is built from. Each
 * SPTabLayoutStruct describes one tab: its spec name, its title, the fragment class to show, and
 * integer Android resource ids for its icon image, its image and text views, its tab layout and
 * the fragment's layout. Both the list holder and each struct are plain mutable holders with
 * getters, setters and no checks.
 */
package nl.telsarex.mcommerce.structs;

import java.io.Serializable;
import java.util.List;

public class SPTabsList implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until setTabs is called; the list is stored as given, not copied.
	 */
	private List<SPTabLayoutStruct> tabs;


	public List<SPTabLayoutStruct> getTabs() {
		return tabs;
	}

	public void setTabs(List<SPTabLayoutStruct> tabs) {
		this.tabs = tabs;
	}

	/**
	 * This is an inner, non-static class, so each instance needs an enclosing SPTabsList, e.g.
	 * list.new SPTabLayoutStruct(). Serializing a struct therefore serializes that enclosing list
	 * as well.
	 */
	public class SPTabLayoutStruct implements Serializable {

		private static final long serialVersionUID = 1L;

		private String tabSpecName;
		private Class tabFragmentClass;
		private String tabTitle;
		private int tabImageResource;
		private int tabImageViewResource;
		private int tabTextViewResource;
		private int tabLayoutResource;
		private int tabFragmentLayout;

		public SPTabLayoutStruct() {
			super();
		}

		/**
		 * Arguments come in the order fragment class, spec name, title, image, image view, text
		 * view, tab layout, fragment layout. The last is stored through its setter, which has the
		 * same effect as the direct assignments.
		 */
		public SPTabLayoutStruct(Class tabFragmentCalss, String tabSpedName, String tabTitle, int tabImageResource, int tabImageViewRes, int tabTextViewRes, int tabLayoutResources, int tabFragmentLayout) {
			super();
			this.tabFragmentClass = tabFragmentCalss;
			this.tabSpecName = tabSpedName;
			this.tabTitle = tabTitle;
			this.tabImageResource = tabImageResource;
			this.tabImageViewResource = tabImageViewRes;
			this.tabTextViewResource = tabTextViewRes;
			this.tabLayoutResource = tabLayoutResources;
			this.setTabFragmentLayout(tabFragmentLayout);
		}

		public String getTabSpecName() {
			return tabSpecName;
		}

		public void setTabSpecName(String tabSpecName) {
			this.tabSpecName = tabSpecName;
		}

		public Class getTabFragmentClass() {
			return tabFragmentClass;
		}

		public void setTabFragmentClass(Class tabFragmentClass) {
			this.tabFragmentClass = tabFragmentClass;
		}

		public String getTabTitle() {
			return tabTitle;
		}

		public void setTabTitle(String tabTitle) {
			this.tabTitle = tabTitle;
		}

		public int getTabLayoutResource() {
			return tabLayoutResource;
		}

		public void setTabLayoutResource(int tabLayoutResources) {
			this.tabLayoutResource = tabLayoutResources;
		}

		public int getTabTextViewResource() {
			return tabTextViewResource;
		}

		public void setTabTextViewResource(int tabTextViewResource) {
			this.tabTextViewResource = tabTextViewResource;
		}

		public int getTabImageViewResource() {
			return tabImageViewResource;
		}

		public void setTabImageViewResource(int tabImageViewResource) {
			this.tabImageViewResource = tabImageViewResource;
		}

		public int getTabImageResource() {
			return tabImageResource;
		}

		public void setTabImageResource(int tabImageResource) {
			this.tabImageResource = tabImageResource;
		}

		public int getTabFragmentLayout() {
			return tabFragmentLayout;
		}

		public void setTabFragmentLayout(int tabFragmentLayout) {
			this.tabFragmentLayout = tabFragmentLayout;
		}
	}
}
