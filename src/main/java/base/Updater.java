/*
 * Fetches a version text from a fixed web address and compares it with the local version string in
 * Model.LICENSE_TEXT_VERSION_HTML. checkLatestWebVersion first tries the configured HTTP proxy. If
 * that yields no text, it falls back to a direct connection, and it stores the result in
 * currentWebVersion; readLatestWebVersion does the reading on both paths. isUpdatedNeeded then
 * compares the two versions part by part after extractVersionID strips their markup, so a fetch
 * must come first, which updateIfNeeded ensures.
 */
package base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.StringTokenizer;

public class Updater {
	
	/**
	 * Empty until a fetch returns text; while it stays empty, getCurrentWebVersion fetches again.
	 */
	private String currentWebVersion		= "";
	private boolean isUpdaterActive			= true;
	
	private void checkLatestWebVersion(){
		if(isUpdaterActive){
			HttpURLConnection uc = null;
			String strUrl = "http://www.updates.example/workhourmanager/Version.txt";
			String page = "";
			
			if(ConfigReader.getInstance().isProxyActive()){
				System.out.println("Proxy is actived within Proxy Configuration!");
				try{
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ConfigReader.getInstance().getProxy(), ConfigReader.getInstance().getPort()));
					URL url = new URL(strUrl);
					uc = (HttpURLConnection)url.openConnection(proxy);
					// The proxy attempt waits up to 15000 ms to connect and 1000 ms per read,
					// while the direct attempt below sets no timeouts.
					uc.setConnectTimeout(15000);
					uc.setReadTimeout(1000);
					uc.connect();	
					
					page = readLatestWebVersion(uc);
				}catch(Exception e){
					System.err.println("No connection possible with configured Proxy Settings!");
				}finally{
					if(uc != null){
						uc.disconnect();
					}
				}	
			}else{
				System.out.println("Proxy is de-actived!");
			}
			
			// Reached when the proxy is off and also when the proxy attempt failed or returned
			// nothing, so the direct connection acts as a fallback.
			if(page.isEmpty()){
				try {
					URL url = new URL(strUrl);
					uc = (HttpURLConnection)url.openConnection();
					// This static call changes the redirect default for every HttpURLConnection
					// created afterwards in the JVM, not just for uc.
					HttpURLConnection.setFollowRedirects(false);
					uc.connect();

					page = readLatestWebVersion(uc);
				} catch (Exception e) {
					System.err.println("No connection possible with configured Proxy Settings!");
				}finally{
					if(uc != null){
						uc.disconnect();
					}
				}
			}
			
			currentWebVersion = page;
		}
	}
	
	private String readLatestWebVersion(HttpURLConnection uc) throws IOException {
		String page = "";
		String line = "";
		if(uc != null){
			InputStreamReader isr = new InputStreamReader(uc.getInputStream());
			BufferedReader in = new BufferedReader(isr);
			while ((line = in.readLine()) != null) { 
				page +=	line + "\n";			
			}
		}
		
		// Line breaks are dropped, so a multi-line response becomes one joined string; a null
		// connection gives "".
		page = page.replace("\n", "").trim();
		return page;
	}
	
	private boolean isUpdatedNeeded(){
		boolean result = false;
		String versionToken = ".";
		String currentVersion = extractVersionID(Model.LICENSE_TEXT_VERSION_HTML);
		String webVersion = extractVersionID(currentWebVersion);
		int i=0;
		
		// With only one side empty, the loop below is skipped and the web side alone decides, so
		// an empty local ID against web "1.2" reports an update.
		if(currentVersion.isEmpty() && webVersion.isEmpty()){
			return result;
		}else{
			StringTokenizer currentVersionTokenizer = new StringTokenizer(currentVersion);
			StringTokenizer webVersionTokenizer = new StringTokenizer(webVersion);
			try{
				while(currentVersionTokenizer.hasMoreTokens()&&webVersionTokenizer.hasMoreElements()){
					// nextToken(".") switches each tokenizer's delimiter to a dot; for web "1.3.0"
					// against local "1.2.9", the second part gives 3 - 2 = 1 and returns true.
					int difference = Integer.parseInt(webVersionTokenizer.nextToken(versionToken)) - Integer.parseInt(currentVersionTokenizer.nextToken(versionToken));
					if(difference > 0){
						System.out.println("Number position "+i+": web is higher");
						result = true;
						return result;
					}else if(difference < 0){
						return result;
					}
					i++;
				}
				// all parts equal: the web version is higher only with a further part
				result = webVersionTokenizer.hasMoreTokens();
			}catch(NumberFormatException ne){
				//do nothing
			}			
		}
		
		// A non-numeric part such as "2b" ends in the catch above with result still false.
		return result;
	}
	
	private String extractVersionID(String version){
		String finalVersion = "";
		// Only the closing tag is searched; the 13-character prefix "<b>Version: v" is assumed,
		// not checked, so "<b>Version: v1.4.2</b>" yields "1.4.2".
		int endIndex = version.indexOf("</b>");
		// an empty or malformed version string yields an empty ID
		if(endIndex >= "<b>Version: v".length()){
			finalVersion = version.substring("<b>Version: v".length(), endIndex);
		}
		return finalVersion;
		
	}
	
	public void updateIfNeeded(){
		checkLatestWebVersion();
		System.out.println("currentWebVersion: "+currentWebVersion);
		if(isUpdatedNeeded()){
			System.out.println("Updater: Version needs to be updated");
		}else{
			System.out.println("Updater: Version is identical with Web!");
		}
	}

	public String getCurrentWebVersion() {
		// A failed fetch leaves the value empty, so each call retries the network.
		if(currentWebVersion.isEmpty()){
			checkLatestWebVersion();
		}
		return currentWebVersion;
	}
	
}
