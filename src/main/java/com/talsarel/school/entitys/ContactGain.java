/*
 * Reads the device address book through ContentResolver and builds Contact objects, sorted by
 * display name, for entries flagged as having a phone number. For each such entry it runs a second
 * query on the phone table and keeps the first number. The list is created once in the constructor
 * and never cleared, so each call adds to what earlier calls left.
 */
package com.talsarel.school.entitys;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

public class ContactGain {
	private Context mContext;
	private List<Contact> mContacts;

	public ContactGain(Context context) {
		this.mContext = context;
		mContacts = new ArrayList<Contact>();
	}

	public List<Contact> getContact() {
		Contact contact = null;
		ContentResolver resolver = mContext.getContentResolver();
		// A null cursor or an empty result leaves the list exactly as it was.
		Cursor cursor = resolver.query(Contacts.CONTENT_URI, null, null, null,
				"display_name COLLATE LOCALIZED ASC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// 读取通讯录的全部
				int idColumn = cursor.getColumnIndex("_id");
				int nameColumn = cursor.getColumnIndex("display_name");
				int phoneColumn = -1;
				String phoneNumber = "";

				do {
					contact = new Contact();
					String contactId = cursor.getString(idColumn);
					String disPlayName = cursor.getString(nameColumn);
					int phoneCount = cursor.getInt(cursor
							.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
					contact.setName(disPlayName);
					// 如果有号码
					if (phoneCount > 0) {
						Cursor phones = resolver.query(Phone.CONTENT_URI, null,
								Phone.CONTACT_ID + " = " + contactId, null,
								null);
						if (phones != null) {
							// Only the first phone row is read. If the phone query returns no
							// rows, the contact is still added, with no phone set.
							if (phones.moveToFirst()) {
								phoneColumn = phones
										.getColumnIndex(Phone.NUMBER);
								phoneNumber = phones.getString(phoneColumn);
								int type = phones.getColumnIndex(Phone.TYPE);
								phones.getString(type);
								contact.setPhone(phoneNumber);
							}
							phones.close();
						}
						mContacts.add(contact);
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return mContacts;
	}
}
