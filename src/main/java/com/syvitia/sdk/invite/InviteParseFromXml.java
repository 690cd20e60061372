/*
 * Reads invite targets from the bundled invite XML resource, keeping only the entries allowed for
 * a given country code, and loads asset images as bitmaps. initTemplates walks the pull parser and
 * turns each kept start tag whose name ends in "Invite" into an InviteElement, reading attributes
 * by position. isIn does the case-insensitive list match used for the locale and except lists.
 */
package com.syvitia.sdk.invite;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class InviteParseFromXml{

	public static Bitmap createBitmap(Context context,String assetBitamp){
		
		//读取Assets的图片资源  
		try (InputStream is = context.getResources().getAssets().open(assetBitamp)) {
			// Returns null when the asset is missing or unreadable, or when decoding runs out of
			// memory; the try-with-resources closes the stream in every case.
			return BitmapFactory.decodeStream(is);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {  
			e.printStackTrace();  
		}
		return null;
	}
	
	public static ArrayList<InviteElement> initTemplates(Context context, String configLocale) throws ParserConfigurationException, SAXException, IOException {
		
		XmlResourceParser xrp = context.getResources().getXml(R.xml.invite);
		ArrayList<InviteElement> invites = new ArrayList<InviteElement>();
		try {  
			
				// Every path inside the loop calls xrp.next(), either when skipping or at the end,
				// so the parser always advances toward END_DOCUMENT.
				while (xrp.getEventType()!=XmlResourceParser.END_DOCUMENT) {  
					InviteElement data = null;
					if(xrp.getEventType()==XmlResourceParser.START_TAG){
					
					if(xrp.getName().endsWith("Invite")){
						// Attributes are read by index, so the XML order must be locale, except,
						// enable, name, icon, packageName, action, type, sdk.
						String locale = xrp.getAttributeValue(0);
						String except = xrp.getAttributeValue(1);
						// With configLocale "US": locale "CN,TW" is skipped, locale "ALL" with
						// except "US" is skipped, and locale "ALL" with except "CN" is kept.
						if(!"ALL".equalsIgnoreCase(locale)){
							if(!isIn(configLocale,locale.split(","))){
								xrp.next();
								continue;
							}
						}else{
							if(isIn(configLocale,except.split(","))){
								xrp.next();
								continue;
							}
						}
						
						
						data = new InviteElement();
						data.enable = Boolean.parseBoolean(xrp.getAttributeValue(2));
						data.name = xrp.getAttributeValue(3);
						try {

							String icon = xrp.getAttributeValue(4);

							// Looks up the icon name as a static field of the library's
							// R$drawable. On failure iconRes keeps its default value and the
							// element is still added.
							Class<?> res = Class.forName("com.syvitia.sdk.invite.R$drawable");
							Field field = res.getField(icon); 
							data.iconRes=field.getInt(field);
							System.out.println("data.iconRes="+data.iconRes);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						data.packageName = xrp.getAttributeValue(5);
						data.action = xrp.getAttributeValue(6);
						data.type = xrp.getAttributeValue(7);
						data.sdk = xrp.getAttributeValue(8);
					}
					}else if(xrp.getEventType()==XmlResourceParser.END_TAG){
						
					}else if(xrp.getEventType()==XmlResourceParser.TEXT){
						
					}
					xrp.next();
					// Added after advancing; data is non-null only for kept Invite tags.
					if(data!=null){
						invites.add(data);
					}
				}
				
			} catch (XmlPullParserException e) {
				// A parse error stops the reading, and the elements gathered so far are still
				// returned.
				e.printStackTrace();
			} 
        return invites;  
	}
	
	/**
	 * Returns false for a null or empty array or an empty str. Otherwise it returns true when any
	 * entry equals str ignoring case, so an entry with a space, such as " CN", does not match.
	 */
	private static boolean isIn(String str, String[] strs){
		if(strs==null || strs.length<=0){
			return false;
		}
		boolean isCurrentLocale = false;
		for(String s:strs){
			if(!TextUtils.isEmpty(str)){
				if(str.equalsIgnoreCase(s)){
					isCurrentLocale = true;
				}
			}
		}
		return isCurrentLocale;
	}
}
