package com.evnotor.android.pillid;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.evnotor.android.net.HttpFetcher;
import com.evnotor.android.net.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Handles one intent at a time on the IntentService worker thread, storing the request's search
 * terms in static fields before the searches read them. It broadcasts the found image URLs with
 * action "com.evnotor.android.pillid".
 */
public class PillPicsService extends IntentService {
	
	/**
	 * Sets up an instance of an IntentService with a name for debugging
	 */
	public PillPicsService() {
		super("PillPicsService");
	}
	
	/**
	 * Static fields are overwritten by every request in onHandleIntent, so they only hold the
	 * terms of the request currently being handled.
	 */
	private static String imprint;
	private static String brand;
	private static String generic;
	private static String ndc9;
	private static long recordId;
	/**
	 * Set true when a request starts and cleared in sendResult just before the broadcast.
	 */
	private static boolean running = false;
	private int resultCount = 0;
	
	ArrayList imageUrls = null;
	
	/**
	 * Searches drugs.com by the NDC9 code. The drug name of each result entry is
	 * compared to the record's generic and brand names; the details page of the
	 * first matching entry is processed for image URLs. If no entry matches, the
	 * NDC search result page itself is processed.
	 * 
	 * @return the image URLs found, or null
	 */
	public static ArrayList searchByNdc() {
		HttpFetcher hf_page = new HttpFetcher("http://www.drugs.com/imprints.php?action=search&ndc=" + ndc9);
		ArrayList<String> imageUrls = null;
		try {
			// Parse the response document into a JSoup DOM document (optimized in-memory)
			Document doc = Jsoup.parse(
				hf_page.openConnection(true).getInputStream(), null, hf_page.getUrl()
			);
			String resultHref = null;
			Elements resultSets = doc.select("div[class^=pid-details]");
			if(!resultSets.isEmpty()){ 
				loopblock:
				for(Element resultRow: resultSets){
					Elements hrefs = resultRow.select("a[href]");
					// Check if the result set title match the original drug name search terms
					Pattern p = Pattern.compile(Pattern.quote(hrefs.get(0).text().split(" ")[0]), Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(generic + " " + brand);
					if(!m.find()){
						continue; 
					}else{ 
						// Get a reference to the first link in the set that points to a details page (with image urls in it)
						for(Element link: hrefs){
							if(link.text().contains("Details")){
								resultHref = link.attr("abs:href");
								break;
							}
						}
						// A matching row without a Details link does not end the scan; the next
						// row is tried.
						if(resultHref != null) break loopblock;
					}
				}
			}
			if(resultHref != null){
				imageUrls = collectImageUrls(resultHref);
			}else{
				// Fall back to the NDC search result page
				imageUrls = collectImageUrls("http://www.drugs.com/imprints.php?action=search&ndc=" + ndc9);
			}
		} catch (IOException e) {
		}
		// Null when the fetch or parse throws an IOException, or when no image passed the filter.
		return imageUrls;
	}

	/**
	 * Keeps an image hosted under images.ddccdn.com whose alt text's first word appears as a whole
	 * word in the generic name, brand or imprint. No-image placeholders are skipped. A failed
	 * fetch gives null.
	 */
	private static ArrayList<String> collectImageUrls(String url) {
		HttpFetcher hf_detailsPage = new HttpFetcher(url);
		
		ArrayList<String> imageUrls = new ArrayList<String>();
		Document doc = null;
		try {
			// Parse this page's images into a JSoup DOM doc
			doc = Jsoup.parse(hf_detailsPage.openConnection(true).getInputStream(), null, hf_detailsPage.getUrl());
		} catch (IOException e) {
		}
		if(doc != null){
			Elements images = doc.select("img[src~=(?i)\\/\\/images\\.ddccdn\\.com\\/images\\/\\S+\\.[jpe?*g|gif]");
			if(!images.isEmpty()){
				// Parse the img[alt] attribute to find meaningful image url matches from our search terms criteria
				for(Element img: images){
					// Check if the returned image link's alt title matches the original search criteria
					Pattern p = Pattern.compile("\\b" + img.attr("alt").replaceAll(",","").split(" ")[0] + "\\b", Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(generic + " " + brand + " " + (imprint != null ? imprint : ""));
					if(m.find() && !img.attr("abs:src").contains("no-image.png")){
						// Collect as many image links as possible, for the UI to display to the user
						imageUrls.add(img.attr("abs:src")); 
					}
				}
			}
		}
		// Null rather than an empty list, because callers test for null.
		return imageUrls.size() > 0 ? imageUrls : null;
	}

	/**
	 * Result code 1 means images were found and 0 means none, in which case "image_list" is null.
	 * The record id is echoed so the receiver can tie the result to its record.
	 */
	private void sendResult(ArrayList result, int resultCode) {
		running = false;
		Bundle extras = new Bundle();
		extras.putStringArrayList("image_list", result);
		extras.putLong("id", recordId);
		extras.putInt("resultcode", resultCode);
		Intent intent = new Intent("com.evnotor.android.pillid");
		intent.putExtras(extras);
		sendBroadcast(intent);
	}

	public static boolean isRunning() {
		return running;
	}
	
	/**
	 * Gets image URL strings by parsing the HTML response document for the drugs.com 
	 * imprint search results page. A result entry is chosen when its imprint matches a
	 * permutation of the imprint terms and its drug name matches the record's names;
	 * its details page is then processed for image URLs. If no entry matches, the
	 * search result page itself is processed.
	 * 
	 * @return the image URLs found, or null
	 */
	private ArrayList searchByImprint() {
		// Set up our connection parameter strings and perform query
		StringBuilder params = new StringBuilder(16);
		params.append("http://www.drugs.com/imprints.php?action=search&");
		// Asks for the first 20 result rows only.
		params.append("start=0&");
		params.append("maxrows=20&");
		params.append("imprint=");
		
		// Join a number and a following "mg" (e.g. "10 mg" becomes "10mg")
		params.append(UrlUtils.urlEncode(imprint.replaceAll("(\\d+)\\s(mg)", "$1$2")));
		
		// No color or shape filter
		params.append("&color=&shape=0");
		String url = params.toString();
		
		ArrayList<String> imageUrls = null;
		try {
			HttpFetcher hf_page = new HttpFetcher(url);
			// Parse the response document into a JSoup DOM document (optimized in-memory)
			Document doc = Jsoup.parse(
				hf_page.openConnection(true).getInputStream(), null, hf_page.getUrl()
			);
			
			String resultHref = null;
			Elements resultSets = doc.select("div[class^=pid-details]");
			if(!resultSets.isEmpty()){
				// Each imprint term becomes a separate token, so every order of the terms can be
				// tried below.
				String imprintTerms = imprint.replaceAll(";"," "); // Replace details separator (;) with whitespace
				
				// Build every permutation of the imprint terms
				List<List<String>> mList = UrlUtils.permutations(new ArrayList<String>(Arrays.asList(imprintTerms.split(" "))));
	
				// loop through each result set
				loopblock:
				for(Element resultRow: resultSets){ 
					// And create a JSoup Element refs to keep track of result set components 
					Elements hrefs = resultRow.select("a[href]");
					
					// loop through each search term permutation set
					for(List<String> permutation: mList){	
						StringBuilder possibleImprint = new StringBuilder(8);
						for(String term: permutation){
							possibleImprint.append(term); 
							possibleImprint.append(" ");
						}
						// and start validation of current permutation. Non-alphanumerics become spaces,
						// as in the text it is matched against below.
						Pattern p = Pattern.compile(possibleImprint.toString().trim().replaceAll("[^A-Za-z0-9]", " "), Pattern.CASE_INSENSITIVE);						
						// The second link holds the imprint. "logo" and its surrounding space are
						// dropped, and a number is joined to a following run of zeros, so "5 00"
						// becomes "500".
						String resultName = hrefs.get(1).text().replaceAll("(?i)\\s?logo\\s?","").replaceAll("(\\d+)\\s(0{2,})", "$1$2");
						// Non-alphanumerics become spaces, so "M-30" reads "M 30" and can match
						// the terms "M" and "30".
						Matcher m = p.matcher(resultName.replaceAll("[^A-Za-z0-9]", " "));
						
						// Check if the result set title match the original drug name search terms
						if(m.find()){
							Pattern p_name = Pattern.compile(Pattern.quote(hrefs.get(0).text().split(" ")[0]), Pattern.CASE_INSENSITIVE);
							Matcher m_name = p_name.matcher(generic + " " + brand + " " + imprint);
							if(m_name.find()){ 
								// Get a reference to the first link in the set that points to a details page (with image urls in it)
								for(Element link: hrefs){
									if(link.text().contains("Details")){
										resultHref = link.attr("abs:href");
										// Leaves both the permutation loop and the row loop at the
										// first Details link found.
										break loopblock;
									}
								}
							}
						}else{ // Retry with "9 3" joined into "93"
							m.reset();
							if(p.matcher(resultName.replaceAll("9 3","93")).find()){
								Pattern p_name = Pattern.compile(Pattern.quote(hrefs.get(0).text().split(" ")[0]), Pattern.CASE_INSENSITIVE);
								Matcher m_name = p_name.matcher(generic + " " + brand + " " + imprint);
								if(m_name.find()){
									// Get a reference to the first link in the set that points to a details page (with image urls in it)
									for(Element link: hrefs){
										if(link.text().contains("Details")){
											resultHref = link.attr("abs:href");
											break loopblock;
										}
									}
								}
							}
						}
					}
				}
			}
			if(resultHref != null){
				imageUrls = collectImageUrls(resultHref);
			}else{
				// Fall back to the imprint search result page
				imageUrls = collectImageUrls(url);
			}
		} catch (IOException e) {
		}
		return imageUrls;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The imprint search runs first. The NDC search runs only if it found nothing, and
		// duplicate URLs are removed with their first-seen order kept.
		running = true;
		// Results of an earlier request must not carry over to this one
		imageUrls = null;
		Bundle extras = intent.getExtras();
		// Here we get a reference to all the arguments we need from the intent
		imprint = extras.getString("imprint");
		brand = extras.getString("brand");
		generic = extras.getString("generic");
		ndc9 = extras.getString("ndc9");
		// Each search reads the static fields assigned above, so these must be set before either
		// search runs.
		recordId = extras.getLong("id");
		
		// First search the database using the pill imprint
		if(imprint != null && (!imprint.contains("NULL") && imprint.length() > 0))
			imageUrls = searchByImprint();

		// If no matches where found (imprint data not in DB or connection problems) we also
		// perform a search for the image URL using the NDC9 code of this drug record...
		if((imageUrls == null) || (imageUrls.size() < 1))
			imageUrls = searchByNdc();
		
		// Report failure if no images were found
		if(imageUrls == null || imageUrls.isEmpty()){ 
			sendResult(null, 0);
		}else{
			// Send a unique set of results back to the main activity (to avoid showing duplicate images)
			sendResult(new ArrayList(new LinkedHashSet(imageUrls)), 1);
		}
	}

}
