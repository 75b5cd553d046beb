/*
 * Stateless helpers that read and write LocalUserInfo rows through an ORMLite Dao keyed by String,
 * which the caller passes in on every call. Lookups build a map from column name to value for
 * queryForFieldValues. Edits load a row by id, change one field and write it back with update. The
 * remaining methods are bulk query, delete and count calls. Nothing is held between calls, so
 * opening and closing the database is left to the caller.
 */
package com.quasanix.app.db.dao;

import com.j256.ormlite.dao.Dao;
import com.quasanix.app.db.model.LocalUserInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class LocalUserInfoDao {

	
	public LocalUserInfoDao() {
		
	}

	@SuppressWarnings("unchecked")
	public List<LocalUserInfo> findUser(Dao<LocalUserInfo, String> localuserdao, String customerId, String customerName) throws SQLException {
		Dao<LocalUserInfo, String> localuserDao = localuserdao;
		HashMap<String, Object> localuserMap = new HashMap<String, Object>();
		localuserMap.put("customerId", customerId);
		localuserMap.put("customerName", customerName);
		List<LocalUserInfo> localUserLists = localuserDao.queryForFieldValues(localuserMap);
		localUserLists = (localUserLists==null) ? null : localUserLists;
		return localUserLists;
	}

	public void addUser(Dao<LocalUserInfo, String> localuserdao) throws SQLException {
		Dao<LocalUserInfo, String> localuserDao = localuserdao;
		// Inserts a LocalUserInfo made by its no-argument constructor, so every field keeps its
		// default value.
		LocalUserInfo localUser = new LocalUserInfo();
		localuserDao.create(localUser);
	}


	public void setCustomerName(Dao<LocalUserInfo, String> localuserdao, String customerId,String userNickname) throws SQLException {
		Dao<LocalUserInfo, String> localuserDao = localuserdao;
		// queryForId returns null when no row has this id, and the setter call below then throws
		// NullPointerException.
		LocalUserInfo localUser = localuserDao.queryForId(customerId);
		localUser.setCustomerName(userNickname);
		localuserDao.update(localUser);
	}

	public void setUserPicUrl(
			Dao<LocalUserInfo, String> localuserdao, String customerId,
			String userPicUrl) throws SQLException {
		Dao<LocalUserInfo, String> localuserDao = localuserdao;
		LocalUserInfo localUser = localuserDao.queryForId(customerId);
		localUser.setUserPicUrl(userPicUrl);
		localuserDao.update(localUser);
	}
	

	public void addCustomer(Dao<LocalUserInfo, String> localuserdao,LocalUserInfo customer) throws SQLException {
		localuserdao.create(customer);
	}
	
	public LocalUserInfo findCustomer(Dao<LocalUserInfo, String> localuserdao, String customerId) throws SQLException {
		Dao<LocalUserInfo, String> localuserDao = localuserdao;
		HashMap<String, Object> localuserMap = new HashMap<String, Object>();
		localuserMap.put("customerId", customerId);
		// Only the first match is returned; an empty result makes get(0) throw
		// IndexOutOfBoundsException.
		return localuserDao.queryForFieldValues(localuserMap).get(0);
	}

	@SuppressWarnings("unchecked")
	public List<LocalUserInfo> findAllUser(Dao<LocalUserInfo, String> localuserdao) throws SQLException {
		Dao<LocalUserInfo, String> localuserDao = localuserdao;
		List<LocalUserInfo> localUserLists = localuserDao.queryForAll();
		localUserLists = (localUserLists==null) ? null : localUserLists;
		return localUserLists;
	}
	
	public void deleteAllUser(Dao<LocalUserInfo, String> localuserdao) throws SQLException {
		Dao<LocalUserInfo, String> localuserDao = localuserdao;
		List<LocalUserInfo> localUserLists = localuserDao.queryForAll();
		// Rows are deleted by the ids of the rows just read, so a row inserted between the two
		// calls remains.
		localuserDao.delete(localUserLists);
	}

	public long countAllUser(Dao<LocalUserInfo, String> localuserdao) throws SQLException {
		Dao<LocalUserInfo, String> localuserDao = localuserdao;
		return localuserDao.countOf();
	}	
	

	
	

}
