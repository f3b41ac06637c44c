/*
 * A category groups notifications that share one category id and one scheduling type. Entries are
 * added or replaced by id in an in-memory list, and printNotificationsArray turns each entry into
 * a JSON string. Each string holds the category id, the type ordinal and the notification's own
 * fields, under the keys that NotificationsManager reads when it schedules alarms.
 */
package com.norvitra.nwutilitylib.Notifications;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCategory 
{

	
	/**
	 * The ordinal is what goes out as "type", so FIXED_TIME_NOTIFICATION is 0 and
	 * PAUSE_DEPENDENT_NOTIFICATION is 1, matching NotificationsManager's two type constants;
	 * reordering these would swap how fire times are computed.
	 */
	public enum NotificationType
	{
		FIXED_TIME_NOTIFICATION,
		PAUSE_DEPENDENT_NOTIFICATION
	}
	
	
	protected long 							m_ID;
	protected NotificationType       	 	m_Type;
	/**
	 * Kept in insertion order, and a replaced entry keeps its slot, so the serialized array
	 * follows the same order.
	 */
	protected ArrayList<Notification>		m_aNotifications;
	
	public NotificationCategory(long nID, NotificationType eType)
	{
		m_Type = eType;
		m_ID = nID;
		m_aNotifications = new ArrayList<Notification>();
	}
	

	long getId()
	{
		return m_ID;
	}
	
	/**
	 * The new notification takes the category's type. If an entry with the same id exists it is
	 * overwritten in place; otherwise the new one is appended. Example: with ids [5, 7], adding id
	 * 7 replaces index 1 and returns it, while adding id 9 appends at index 2.
	 */
	public Notification AddNotification(long nID, String sTitle, String sMessage, long nSeconds, 
			String sUserData, String sSongFileName, String sIocnFileName, String sSmallIconFileName)
	{
		Notification oNewNotif = new Notification(nID, m_Type);

		oNewNotif.m_sTitle = sTitle;
		oNewNotif.m_sDescription = sMessage;
		oNewNotif.m_nSeconds = nSeconds;
		
		oNewNotif.m_sUserData = sUserData;
		oNewNotif.m_sSongFileName = sSongFileName;
		oNewNotif.m_sIconFileName = sIocnFileName;
		oNewNotif.m_sSmallIconFileName = sSmallIconFileName;
		
		
		//insert item in list
		int nNotifIdx = -1;
		
		if ( m_aNotifications != null )
		{
			// The loop does not stop at a match, so every entry with this id is replaced and
			// nNotifIdx ends at the last one.
			for ( int idx = 0; idx < m_aNotifications.size(); ++idx )
			{
				Notification oNotif = m_aNotifications.get(idx);
				if ( oNotif.getId() == nID )
				{	
					nNotifIdx = idx;
					
					//replace notif at this id 
					m_aNotifications.set(idx, oNewNotif);
				}
			}
		}
		
		if (nNotifIdx == -1)
		{
			//insert at last
			if ( m_aNotifications != null )
				nNotifIdx = m_aNotifications.size();
			else
				nNotifIdx = 0;
			m_aNotifications.add(oNewNotif);
		}		
		
		return m_aNotifications.get(nNotifIdx);
	}

	
	ArrayList<Notification> getNotifications()
	{
		return m_aNotifications;
	}

	void ClearRegisteredNotifications()
	{
		m_aNotifications.clear();
	}
	
	
	/**
	 * Returns null for an empty category; otherwise one JSON string per notification, in list
	 * order.
	 */
	public String[] printNotificationsArray()
	{
		String[] aNotifs = null;
		
		if ( m_aNotifications != null && m_aNotifications.size() != 0 )
		{
			aNotifs = new String[m_aNotifications.size()];
			
			int idx = 0;
			for ( int i = 0; i < m_aNotifications.size(); ++i )
			{
				Notification oNotif = m_aNotifications.get(i);
				JSONObject oNotifJson = new JSONObject();
				try 
				{
					oNotifJson.put("categ", m_ID);
					// Written as the enum's int ordinal, not its name, because the reader compares
					// it against int constants.
					oNotifJson.put("type", m_Type.ordinal());				
					oNotifJson.put("id", oNotif.getId());
					oNotifJson.put("seconds", oNotif.getSeconds());
					oNotifJson.put("title", oNotif.getTitle());
					oNotifJson.put("body", oNotif.getDescription());
					oNotifJson.put("user_data", oNotif.getUserData());
					oNotifJson.put("sound", oNotif.getSongFileName());
					oNotifJson.put("icon", oNotif.getIconFileName());
					oNotifJson.put("small_icon", oNotif.getSmallIconFileName());
					aNotifs[idx++] = oNotifJson.toString();
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					
				}
			}
		}
		
		
		
		return aNotifs;
	}
	
	/**
	 * Fields are filled directly by AddNotification after construction, and the type is copied
	 * from the owning category.
	 */
	class Notification
	{
		protected long 				m_nID;
		protected NotificationType  m_eType;
		protected long 				m_nSeconds;  // This is either the fixed date, or the seconds before the notification fires, depending on the type of the notification

		protected String 			m_sDescription;
		
		protected String 			m_sSongFileName;
		protected String 			m_sIconFileName;
		protected String            m_sSmallIconFileName;
		protected String 			m_sTitle;
		protected String 			m_sUserData;
		
		public Notification(long nID, NotificationType eType)
		{
			m_nID = nID;
			m_eType= eType;
			m_nSeconds = 0;
		}
		
		public long getId() { return m_nID; }
		public String getTitle() { return m_sTitle; }
		public String getDescription() { return m_sDescription; }
		public String getUserData() { return m_sUserData; }
		public String getSongFileName() { return m_sSongFileName; }
		public String getIconFileName() { return m_sIconFileName; }
		public String getSmallIconFileName() { return m_sSmallIconFileName; }
		public long getSeconds() { return m_nSeconds; }
	}
	

}
