/*
 * LitePal storage for three models. SupriseYaoTime records per user and shop are checked against
 * today's date. A SupriseTemp table is read and cleared as a whole. Suprise rows carry a string
 * state from "0" to "4" that selects the group findAllByState returns and the rows the delete
 * methods remove.
 */
package com.selretra.dangqi.db;

import android.content.ContentValues;

import com.selretra.dangqi.model.Suprise;
import com.selretra.dangqi.model.SupriseTemp;
import com.selretra.dangqi.model.SupriseYaoTime;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SupriseDao {

	 public static void saveSupriseYaoTime(SupriseYaoTime msg){
		 if(msg != null)
			 msg.save();
	 }
	 
	 public static void updateSupriseYaoTime(String userNo){
		 try { 
			 ContentValues values = new ContentValues();
			 values.put("userNo", userNo);  
			 // There is no where clause, so every SupriseYaoTime row is given this userNo.
			 DataSupport.updateAll(SupriseYaoTime.class, values); 
		 }catch (Exception e){
				e.printStackTrace();
		 }
		 
	 }
	
	 /**按记录的创建日期，看当日是否已经摇过*/
	 public static boolean findYaoTimeByShopNo(String userNo,String shopNo){
		 List<SupriseYaoTime> list = DataSupport.where("userNo = ? and shopNo = ? ", userNo, shopNo).find(SupriseYaoTime.class);
		 if(!BaseUtil.isEmptyList(list)){
			 for(SupriseYaoTime t : list){
				 // Returns true as soon as any record's createDate passes DateUtil.compareToday;
				 // no rows, or none passing, gives false.
				 if(DateUtil.compareToday(t.getCreateDate()))
					 return true;
			 }
		 }
		 return false;
	 }
	 
	 
	 public static void saveSupriseTemp(SupriseTemp msg){
		 if(msg != null)
			 msg.save();
	 }
	 
	 /**取出所有SupriseTemp数据*/
	 public static List<SupriseTemp> findAllSupriseTemp(){
		 List<SupriseTemp> list = DataSupport.findAll(SupriseTemp.class);
		 return list;
	 }
	 /**清空SupriseTemp表数据*/
	 public static void deleteAllSupriseTemp(){
		 DataSupport.deleteAll(SupriseTemp.class);
	 }
	
	 
	 public static void saveSuprise(Suprise msg){
		 if(msg != null)
			 msg.save();
	 }
	 
	 public static void saveSuprises(List<Suprise> list){
		 if(BaseUtil.isEmptyList(list))
			 return;
		 for(Suprise m : list){
			 m.save();
		 }
	 }
	 
	
	 public static List<Suprise> findAllByState(String type){
		 List<Suprise> allList = new ArrayList<Suprise>();
		 // Type "0" gives states 0, 1 and 2, type "1" gives state 3, and any other type, null
		 // included, gives state 4; for example type "2" returns the state-4 rows.
		 if("0".equals(type)){
			 List<Suprise> list = DataSupport.where(" state in(?,?,? )", "0", "1", "2").find(Suprise.class);
			 allList.addAll(list);
		 }else if("1".equals(type)){
			 List<Suprise> list = DataSupport.where(" state = ?", "3").find(Suprise.class);
			 allList.addAll(list);
		 }else{
			 List<Suprise> list = DataSupport.where(" state = ?", "4").find(Suprise.class);
			 allList.addAll(list);
		 }
		 return allList;
	 }
	 
	 public static void updateSupriseState(String no,String state){
		 try { 
			 ContentValues values = new ContentValues();
			 values.put("state", state);  
			 // Every row sharing this no is updated; exceptions are printed and swallowed, so the
			 // caller is not told of a failure.
			 DataSupport.updateAll(Suprise.class, values,"no = ?",no); 
		 }catch (Exception e){
				e.printStackTrace();
		 }
	 }
	 
	 
	 public static void deleteById(long id){
		DataSupport.delete(Suprise.class, id);
	 }
	 
	 public static void deleteByNo(String no){
		 DataSupport.deleteAll(Suprise.class,"no = ? ", no);
	 }
	 
	 /**删除指定状态的数据*/
	 public static void deleteByState(String state){
		 DataSupport.deleteAll(Suprise.class,"state = ? ", state);
	 }
	 
	 /**删除状态为0、1、2的数据*/
	 public static void deleteByStateArr(){
		 // Same state set as type "0" in findAllByState.
		 DataSupport.deleteAll(Suprise.class,"state in(?,?,? )","0","1","2");
	 }
	 
	 public static void deleteAll(){
		 DataSupport.deleteAll(Suprise.class);
	 }
}
