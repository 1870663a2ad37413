/*
 * Stores and reads app settings in one private SharedPreferences file named "zhibo": unread
 * counters, a last id, a display URL, per-account token and expiry strings, a uid and two boolean
 * switches. getInstance builds one object on its first call and hands back that same object
 * afterward. Every setter writes through the single Editor made in the constructor and commits at
 * once, so the value is saved when the setter returns. Every getter reads the file directly with a
 * fixed default. Per-account entries join a fixed key prefix to the id or name passed in.
 */
package com.calnoto.utv.config;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    /**
     * Getters read this directly, so a value committed by any setter is seen by the next get.
     */
    private SharedPreferences m_Pref;
    /**
     * Made once and shared by all setters; each setter commits right after its put, so no pending
     * edit is left for another setter to flush.
     */
    private SharedPreferences.Editor m_Editor;
    private Context m_context;
    /**
     * Cached object for getInstance; null until the first call.
     */
    private static Preferences m_Preferences;
    
    /**
     * Later calls ignore their context argument and return the first object. The constructor is
     * public as well, so an object built directly is separate from the cached one but uses the
     * same file.
     */
    public static Preferences getInstance(Context context)
    {
    	if(m_Preferences==null)
    		m_Preferences=new Preferences(context);
    	return m_Preferences;
    }
    
    public Preferences(Context context) {
        // The application context is kept because the object may sit in a static field longer than
        // the caller's context lives.
        m_context = context.getApplicationContext();
        m_Pref = m_context.getSharedPreferences("zhibo", Context.MODE_PRIVATE);
        m_Editor = m_Pref.edit();
    }
    
    public void setNewMailNum(int num)
    {
    	m_Editor.putInt("ZhiboNewMailNum", num);
    	m_Editor.commit();
    }
    
    public int getNewMailNum()
    {
    	// Returns 0 when no count has been stored.
    	return m_Pref.getInt("ZhiboNewMailNum",0);
    }
	
    public void setNewCommentNum(int num)
    {
    	m_Editor.putInt("ZhiboNewCommentNum", num);
    	m_Editor.commit();
    }
    
    public int getNewCommentNum()
    {
    	return m_Pref.getInt("ZhiboNewCommentNum",0);
    }
    
    public void setlastId(int num)
    {
    	m_Editor.putInt("ServiceLastId", num);
    	m_Editor.commit();
    }
    
    public int getlastId()
    {
    	// Defaults to 1, not 0, when no id has been stored.
    	return m_Pref.getInt("ServiceLastId",1);
    }
    
    public void setDisplayUrl(String str)
    {
    	m_Editor.putString("DisplayUrl", str);
    	m_Editor.commit();
    }
    
    public String getDisplayUrl()
    {
    	// Returns an empty string when unset, so a stored empty URL and no URL look the same to
    	// callers.
    	return m_Pref.getString("DisplayUrl","");
    }
    
    public void setRenrenAccessToken(String user_id,String token)
    {
    	// The key is a fixed prefix plus the id, so each id gets its own entry; id "42" is stored
    	// under the prefix followed by 42.
    	String user="RenrenId_"+user_id;
    	m_Editor.putString(user, token);
        m_Editor.commit();
    }
    
    public String getRenrenAccessToken(String user_id)
    {
    	String user="RenrenId_"+user_id;
    	// Returns an empty string when nothing is stored for that id.
    	return m_Pref.getString(user, "");
    }
    
    public void setRenrenSessionKey(String user_id,String token)
    {
    	String user="RenrenSessionKey_"+user_id;
    	m_Editor.putString(user, token);
        m_Editor.commit();
    }
    
    public String getRenrenSessionKey(String user_id)
    {
    	String user="RenrenSessionKey_"+user_id;
    	return m_Pref.getString(user, "");
    }
    
    public void setRenrenUid(long renrenUid)
    {
    	// One fixed key, so a new uid replaces the previous one instead of adding an entry per
    	// user.
    	String user="renrenUid";
    	m_Editor.putLong(user, renrenUid);
        m_Editor.commit();
    }
    
    public void setCalnotoName(String name,String token)
    {
    	// This uses the same key as setCalnotoAccessToken and getCalnotoAccessToken, so a stored name
    	// and a stored token overwrite each other.
    	String user="calnoto_"+name;
    	m_Editor.putString(user, token);
        m_Editor.commit();
    }
    
    public String getCalnotoName(String name)
    {
    	String user="calnoto_"+name;
    	return m_Pref.getString(user, "");
    }
    
    public void setCalnotoAccessToken(String name,String token)
    {
    	String user="calnoto_"+name;
    	m_Editor.putString(user, token);
        m_Editor.commit();
    }
    
    public String getCalnotoAccessToken(String name)
    {
    	String user="calnoto_"+name;
    	return m_Pref.getString(user, "");
    }
    
    public void setCalnotoExpires_in(String name,int expires_in)
    {
    	// The expiry prefix differs from the token prefix from its second letter on, so expiry
    	// entries never overwrite tokens.
    	String user="cuctvexpires_"+name;
    	// The value is stored as a string, so getCalnotoExpires_in returns text, or "" when unset.
    	// Callers must parse it.
    	m_Editor.putString(user, String.valueOf(expires_in));
        m_Editor.commit();
    }
    
    public String getCalnotoExpires_in(String name)
    {
    	String user="cuctvexpires_"+name;
    	return m_Pref.getString(user, "");
    }
    
    public void setSinaAccessToken(String user_id,String token)
    {
    	String user="SinaId_"+user_id;
    	m_Editor.putString(user, token);
        m_Editor.commit();
    }
    
    public String getSinaAccessToken(String user_id)
    {
    	String user="SinaId_"+user_id;
    	return m_Pref.getString(user, "");
    }
    
    public void setSinaExpires_in(String user_id,String token)
    {
    	// Stores the text as given, unlike setCalnotoExpires_in, which turns an int into text.
    	String user="SinaExpires_in_"+user_id;
    	m_Editor.putString(user, token);
        m_Editor.commit();
    }
    
    public String getSinaExpires_in(String user_id)
    {
    	String user="SinaExpires_in_"+user_id;
    	return m_Pref.getString(user, "");
    }
    
    public void setWeixin(String weixin,String token)
    {
    	String user="WeiXin_"+weixin;
    	m_Editor.putString(user, token);
        m_Editor.commit();
    }
    
    public String getWeixin(String weixin)
    {
    	String user="WeiXin_"+weixin;
    	return m_Pref.getString(user, "");
    }
    
    public void setServerEnv(boolean dev)
    {
    	m_Editor.putBoolean("ServerEnv", dev);
    	m_Editor.commit();
    }
    
    public boolean getServerEnv()
    {
    	// Defaults to true when never set, so a fresh install reads true.
    	return m_Pref.getBoolean("ServerEnv", true);
    }
    
    public void setLogOutput(boolean dev)
    {
    	m_Editor.putBoolean("LogOutput", dev);
    	m_Editor.commit();
    }
    
    public boolean getLogOutput()
    {
    	// Also defaults to true when never set.
    	return m_Pref.getBoolean("LogOutput", true);
    }
}
