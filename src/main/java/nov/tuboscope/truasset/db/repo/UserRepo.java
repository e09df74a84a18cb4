/*
 * Stores users in the Users table and tracks local pin changes until they are synced. Sync code
 * reads rows flagged Modified=1 through getModifiedUsers. It then merges a downloaded list back
 * with updateUsersList, which carries over each user's selected yard and any pin changed here that
 * is not yet synced. changeUserPin and revertUser keep the previous pin in OldPin and set or clear
 * Modified, so a local change can be sent or undone.
 */
package nov.tuboscope.truasset.db.repo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.User;

public class UserRepo extends BaseDBItemRepo {

	public static final String TABLE = "Users";
	private static final String tag = UserRepo.class.getSimpleName();

	public UserRepo(Context context) {
		super(context);
	}

	/**
	 * Each row with Modified=1 becomes a User built from the cursor; the result is empty when
	 * nothing is pending.
	 */
	public ArrayList<User> getModifiedUsers() {
		ArrayList<User> items = new ArrayList<User>();

		SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();

		String query = " SELECT * FROM " + TABLE + " WHERE " + TABLE
				+ ".Modified=1";

		Cursor cursor = db.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			do {
				User user = new User(cursor);
				items.add(user);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return items;
	}

	public void updateUsersList(ArrayList<User> usersList) {
		SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
		Iterator<User> iterator = usersList.iterator();
		while (iterator.hasNext()) {
			User user = iterator.next();
			
			// Existing rows are matched by server PKey, not by local rawId, so this decides
			// between update and insert.
			User oldUser = getItemByPKey(User.class, user.getPKey().intValue(), db);
			
			if (oldUser != null){
				
				// The selected yard is a local choice, so it is copied from the stored row; the
				// downloaded user overwrites every other column.
				user.setSelectedYardPKey(oldUser.getSelectedYardPKey());
				
				// keep a locally changed pin that has not been synced yet
				if (oldUser.getOldPin() != 0 && oldUser.getOldPin() != oldUser.getPin()){
					// Example: pin was changed here from 1111 to 2222 and the server still sends
					// 1111; OldPin becomes 1111, Pin stays 2222 and Modified stays true, so the
					// row is picked up again by getModifiedUsers.
					user.setOldPin(user.getPin());
					user.setPin(oldUser.getPin());
					user.setModified(true);
				}
				
				db.update(TABLE, user.prepareContentValues(), "PKey=" + user.getPKey(), null);
			}
			else{
				// A newly seen user defaults to the first of its yard ids; with no yard ids the
				// downloaded value is kept.
				if (user.getYardIds() != null && user.getYardIds().length > 0)
					user.setSelectedYardPKey(user.getYardIds()[0]);
				
				// A failed insert throws, which stops the loop: rows already written stay written
				// and no broadcast is sent.
				db.insertOrThrow(TABLE, null, user.prepareContentValues());
			}				
		}
		// Sent once for the whole list, even when the list is empty.
		notifyByBroadcast();
	}

	protected void notifyByBroadcast() {
		Intent intent = new Intent();
		intent.setAction("nov.tuboscope.truasset.ACTION_UPDATE_USERS");
		intent.putExtra("TYPE", 0);
		TruApp.getContext().sendBroadcast(intent);
	}

	public void revertUser(User user) {
		// OldPin itself is left unchanged; only Pin and the Modified flag go back.
		user.setPin(user.getOldPin());
		user.setModified(false);
		upsert(user);
	}

	public void changeUserPin(User user, int newPin) {
		// OldPin is captured only on the first change. Example: pin 1111 changed to 2222 gives
		// OldPin 1111; a second change to 3333 keeps OldPin 1111, so a revert returns to 1111.
		if (!user.isModified())
			user.setOldPin(user.getPin());
		user.setPin(newPin);
		user.setModified(true);
		upsert(user);
	}

	public static String createTable() {
		return "create table " + TABLE + " (" + "rawId integer primary key,"
				+ "PKey integer," + "Pin integer," + "UserID integer,"
				+ "UserType integer," + "tttUsername text,"
				+ "FirstName text," + "LastName text,"
				+ "DisplayName text," + "Active boolean," + "Roles text,"
				+ "Settings text," + "Vendors text," + "Customers text,"
				+ "DepartmentIds integer," + "RFIDDepartmentIds integer,"
				+ "Modified boolean, " + "YardIds text, "
				+ "OldPin integer, " 
				+ "selectedYardPKey integer)";
	}

	@Override
	public String getTableName() {
		return TABLE;
	}

}
