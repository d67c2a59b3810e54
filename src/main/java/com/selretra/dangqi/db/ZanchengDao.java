/*
 * LitePal storage for Zancheng rows, their ZanchengImage pictures and per-user ZanchengMyNew rows,
 * plus a helper that fills a Zancheng from an AddLikeSubjectReq. ZanchengMyNew rows pair a srcPath
 * with a desPath for a user; they are read back in ascending id order, and desPath is rewritten by
 * userNo and srcPath.
 */
package com.selretra.dangqi.db;

import com.selretra.dangqi.model.Zancheng;
import com.selretra.dangqi.model.ZanchengImage;
import com.selretra.dangqi.model.ZanchengMyNew;
import com.selretra.dangqi.paramater.zancheng.AddLikeSubjectReq;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ZanchengDao {

	 public static void saveZancheng(Zancheng p){
		 if(p != null)
			 p.save();
	 }
	 
	 public static void saveZanchengImage(ZanchengImage p){
		 if(p != null)
			 p.save();
	 }
	
	 public static List<Zancheng> findAll(){
		 List<Zancheng> list = DataSupport.findAll(Zancheng.class);
		 return list;
	 }
	 
	 /**
	  * Fills the given vo in place and returns the same object; type is always set to "1", and
	  * fields the request does not carry keep their values.
	  */
	 public static Zancheng convertReqToDTO(AddLikeSubjectReq req, Zancheng vo){
		 vo.setContent(req.getSubjectContent());
		 vo.setUserNo(req.getUserNo());
		 vo.setShopName(req.getShopName());
		 vo.setShopAddress(req.getShopAddress());
		 vo.setShopNo(req.getShopNo());
		 vo.setShopWifiNo(req.getShopWifiNo());
		 vo.setType("1");
		 return vo;
	 }

	 public static void saveZancheng(List<Zancheng> list){
		 if(BaseUtil.isEmptyList(list))
			 return;
		 for(Zancheng m : list){
			 m.save();
		 }
	 }
	 
	 public static List findZanchengImage(long id){
		 // Images are linked through the zancheng_id column, so id is the Zancheng row id, passed
		 // as a string; the result is an untyped list of ZanchengImage.
		 List pics = DataSupport.where("zancheng_id = ? " , String.valueOf(id)).find(ZanchengImage.class);
		 return pics;
	 }
	
	 public static void deleteById(long id){
		DataSupport.delete(Zancheng.class, id);
	 }
	 
	 
	 public static void deleteAll(){
		 DataSupport.deleteAll(Zancheng.class);
	 }
	 
	// ZanchengMyNew
	 public static List<ZanchengMyNew> findMyNewZancheng(String userNo){
		 // Ascending id returns the rows oldest-saved first.
		 List<ZanchengMyNew> list = DataSupport.where("userNo = ?", userNo).order("id asc").find(ZanchengMyNew.class);
		 return list;
	 }
	 
	 /**更新指定userNo和srcPath对应记录的desPath*/
	 public static void updateZanchengMyNew(String userNo, String srcPath, String desPath){
		 ZanchengMyNew p = new ZanchengMyNew();
		 p.setDesPath(desPath); 
		 // LitePal's instance updateAll writes only the fields set on p, so only desPath changes,
		 // on each row matching userNo and srcPath.
		 p.updateAll("userNo = ? and srcPath = ?", userNo, srcPath); 
	 }
	 
	 public static void deleteAllNewZancheng(){
		 // Clears the rows of every user.
		 DataSupport.deleteAll(ZanchengMyNew.class);
	 }
	 
	 public static void saveZanchengMyNew(ZanchengMyNew p){
		 if(p != null)
			 p.save();
	 }
	 
	 public static void saveZanchengMyNews(List<ZanchengMyNew> ps){
		 if(BaseUtil.isEmptyList(ps))
			 return;
		 for(ZanchengMyNew p : ps){
			 p.save();
		 }
	 }

	
}
