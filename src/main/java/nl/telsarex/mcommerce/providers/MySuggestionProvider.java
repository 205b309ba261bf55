/*
 * Keeps recent search queries as suggestions under a fixed authority, set up once in the
 * constructor through setupSuggestions.
 */
package nl.telsarex.mcommerce.providers;

import android.content.SearchRecentSuggestionsProvider;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {

	public final static String AUTHORITY = "nl.telsarex.mcommerce.providers.MySuggestionProvider";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public MySuggestionProvider(){
		setupSuggestions(AUTHORITY, MODE);
	}
}
