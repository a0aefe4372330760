/*
 * Top-level reply to getMainPageData, holding the category list, the ad settings and the banners.
 * Any part the reply omits stays null.
 */
package com.norlatia.alislam.model;

import java.util.List;

public class MainPageData {
    private List<MainCategories> maincategorieslist;
    private AppAdds appAdds;
    private List<AppBanner> bannerslist;

    public List<MainCategories> getMaincategorieslist() {
        return maincategorieslist;
    }

    public AppAdds getAppAdds() {
        return appAdds;
    }

    public List<AppBanner> getBannerslist() {
        return bannerslist;
    }
}
