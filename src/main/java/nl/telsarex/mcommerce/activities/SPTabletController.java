package nl.telsarex.mcommerce.activities;

/**
 * The tab screen for tablets. Its cart badge is kept by ActionBarActivity.updateBadge like the
 * phone's.
 */
public class SPTabletController extends SPTabController {
}
