/*
 * Acts as the local SQLite cache for board posts, their comments, per-post counters, per-account
 * tallies in sys_board_about and the users listed under a post's zan count. Every method opens a
 * database from the DBHelper made in the constructor and closes it before returning. Posts are
 * written in batches by saveBoardList and read back newest first in pages by pageFindBoardList,
 * which stops at a post whose fromId or toId is set. updateFromId clears those two fields so later
 * pages run past that post. Dates are stored as text formatted by DateUtil.sdfs, with an empty
 * string meaning no date.
 */
package com.selretra.dangqi.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selretra.dangqi.db.DBHelper;
import com.selretra.dangqi.dto.BoardAboutDTO;
import com.selretra.dangqi.dto.BoardZanUserDTO;
import com.selretra.dangqi.model.Board;
import com.selretra.dangqi.model.BoardComment;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class BoardService {

	private DBHelper helper;
	
	public BoardService(Context context)
	{
		helper = new DBHelper(context);
	}
	
	/**
	 * Returns the mac column of every sys_shop_history row for the account; a failing read is
	 * printed and whatever was gathered so far is returned.
	 */
	public List<String> findAllShopHistory(String account)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from sys_shop_history where account = ? ", new String[]{account});
		List<String> list =new ArrayList<String>();
		
		try {
			while(cursor.moveToNext())
			{
				int mac = cursor.getColumnIndex("mac");
				list.add(cursor.getString(mac));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			cursor.close();
			db.close();
		}
		return list;
	}
	
	/**
	 * With both fields zero, pageFindBoardList no longer ends a page at this post.
	 */
	public void updateFromId(long sId)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(" update sys_board set fromId = 0, toId = 0 where sId = ? ", new String[]{""+sId});
		db.close();
	}
	
	
	/**
	 * Copies the three counters of b into the stored row whose sId equals b.getId(), each bound as
	 * text built by string concatenation.
	 */
	public void updateSanCount(Board b)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(" update sys_board set zanCount = ? ,caiCount = ? ,plCount = ? where sId = ? ", new String[]{""+b.getZanCount(),""+b.getCaiCount(),""+b.getPlCount(),""+b.getId()});
		db.close();
	}
	
	/**
	 * Sets only the comment counter; the zan and cai methods below follow the same pattern for
	 * their own column.
	 */
	public void updatePlCount(long sId,long count)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(" update sys_board set plCount = ? where sId = ? ", new String[]{""+count,""+sId});
		db.close();
	}
	
	public void updateZanCount(long sId,long count)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(" update sys_board set zanCount = ? where sId = ? ", new String[]{""+count,""+sId});
		db.close();
	}
	
	public void updateCaiCount(long sId,long count)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(" update sys_board set caiCount = ? where sId = ? ", new String[]{""+count,""+sId});
		db.close();
	}
	
	
	/**
	 * Removes the post row only; its comments in sys_board_comment and tallies in sys_board_about
	 * stay.
	 */
	public void deleteBoard(long sId)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(" delete from sys_board where sId = ? ", new String[]{""+sId});
		db.close();
	}
	
	/**
	 * Replaces a run of cached posts with the given list, storing meNo as meAccount on each row.
	 */
	public void saveBoardList(String meNo,List<Board> list)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		

		// The range runs from the last element's id to the first's, so the list must be sorted by
		// id descending: for ids 120 down to 101 it removes sId 101 through 120 before
		// reinserting. An empty list throws here, outside the try, so the exception reaches the
		// caller.
		db.execSQL(" delete from sys_board where sId >= ? and sId <= ?  ", new String[]{""+list.get(list.size()-1).getId(), ""+list.get(0).getId()});

		try
		{
			for(Board b : list)
			{
				// A null date is stored as the empty string, which the readers treat as no date.
				String date = "";
				if(b.getDate()!=null){
					date = DateUtil.sdfs.format(b.getDate());
				}
				db.execSQL(" insert into sys_board( meAccount,sId,account,mac,content,type, fromId,toId,sex,plCount,caiCount,zanCount,date"
						+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{meNo,b.getId(),b.getAccount(),b.getMac(),b.getContent(),b.getType(),
						b.getFromId(),b.getToId(),b.getSex(),b.getPlCount(),b.getCaiCount(),b.getZanCount(),date});		
			}
		}catch(Exception e)
		{
			// A failing insert ends the loop; rows inserted before it stay and the delete above is
			// not undone.
			e.printStackTrace();
		}finally
		{
			db.close();
		}
		
	}
	
	/**
	 * Looks up one post by its server id and returns null when no row matches or when any read or
	 * date parse fails; the finally block closes cursor and database on every return.
	 */
	public Board findBoardById(long bid)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(" select * from sys_board where sId = ? ", new String[]{bid+""});
	

		Board dto;
		try {
			
			if(!cursor.moveToNext())
			{
				return null;
			}
			
			dto = new Board();

			int sId = cursor.getColumnIndex("sId");
			dto.setId(cursor.getLong(sId));
			
			int account = cursor.getColumnIndex("account");
			dto.setAccount(cursor.getString(account));
		
			
			int mac = cursor.getColumnIndex("mac");
			dto.setMac(cursor.getString(mac));
			
			int content = cursor.getColumnIndex("content");
			dto.setContent(cursor.getString(content));
			
			int type= cursor.getColumnIndex("type");
			dto.setType(cursor.getString(type));
			
			int fromId = cursor.getColumnIndex("fromId");
			dto.setFromId(cursor.getLong(fromId));
	
			int toId = cursor.getColumnIndex("toId");
			dto.setToId(cursor.getLong(toId));
			
			int sex = cursor.getColumnIndex("sex");
			dto.setSex(cursor.getString(sex));
	
			int plCount = cursor.getColumnIndex("plCount");
			dto.setPlCount(cursor.getInt(plCount));
			int caiCount  = cursor.getColumnIndex("caiCount");
			dto.setCaiCount(cursor.getInt(caiCount));
			int zanCount  = cursor.getColumnIndex("zanCount");
			dto.setZanCount(cursor.getInt(zanCount));
			
			int date = cursor.getColumnIndex("date");
			// The text is parsed only when non-empty, so a post saved without a date comes back
			// with no date set.
			if(!BaseUtil.isEmpty(cursor.getString(date))){
				dto.setDate(DateUtil.sdfs.parse(cursor.getString(date)));
			}
			
		
		
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally
		{
			cursor.close();
			db.close();
		}
		
		return dto;
		
	}
	
	/**
	 * Returns one page of posts, highest sId first. The offset is (pageNo-1)*size, so pageNo 3
	 * with size 10 skips 20 rows and takes up to 10. A nonzero Sid limits the query to posts with
	 * a smaller sId, and the offset is then counted within that subset.
	 */
	public List<Board> pageFindBoardList(int pageNo, int size,long Sid)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		
		int start = (pageNo-1)*size;

		Cursor cursor;
		if(Sid==0){
			 cursor = db.rawQuery(" select * from sys_board order by sId desc limit ?,? ", new String[]{String.valueOf(start), String.valueOf(size)});
		}else{
			 cursor = db.rawQuery(" select * from sys_board where sId < ? order by sId  desc limit ?,? ", new String[]{Sid+"",String.valueOf(start), String.valueOf(size)});
		}

		List<Board> msgList = new ArrayList<Board>();
		Board dto;
		try {
			while(cursor.moveToNext())
			{
				dto = new Board();

				int sId = cursor.getColumnIndex("sId");
				dto.setId(cursor.getLong(sId));
				
				int account = cursor.getColumnIndex("account");
				dto.setAccount(cursor.getString(account));
			
				
				int mac = cursor.getColumnIndex("mac");
				dto.setMac(cursor.getString(mac));
				
				int content = cursor.getColumnIndex("content");
				dto.setContent(cursor.getString(content));
				
				int type= cursor.getColumnIndex("type");
				dto.setType(cursor.getString(type));
				
				int fromId = cursor.getColumnIndex("fromId");
				dto.setFromId(cursor.getLong(fromId));
		
				int toId = cursor.getColumnIndex("toId");
				dto.setToId(cursor.getLong(toId));
				
				int sex = cursor.getColumnIndex("sex");
				dto.setSex(cursor.getString(sex));
		
				int plCount = cursor.getColumnIndex("plCount");
				dto.setPlCount(cursor.getInt(plCount));
				int caiCount  = cursor.getColumnIndex("caiCount");
				dto.setCaiCount(cursor.getInt(caiCount));
				int zanCount  = cursor.getColumnIndex("zanCount");
				dto.setZanCount(cursor.getInt(zanCount));
				
				int date = cursor.getColumnIndex("date");
				if(!BaseUtil.isEmpty(cursor.getString(date))){
					dto.setDate(DateUtil.sdfs.parse(cursor.getString(date)));
				}
				
				
				// The post with a nonzero fromId or toId is kept as the last element and the page
				// ends there, so a page can hold fewer than size posts.
				msgList.add(dto);
				if(dto.getFromId()>0 || dto.getToId()>0){
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the caller gets null instead of a partial list, unlike the other
			// finders here, which return what they collected.
			return null;
		}
		finally
		{
			cursor.close();
			db.close();
		}
		return msgList;
	}
	
	/**
	 * Comments for one post, highest sId first; the date column written by the save methods is not
	 * read back into BoardComment.
	 */
	public List<BoardComment> findBoardComments(long bId){
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from sys_board_comment where bId = ? order by sId desc ", new String[]{bId+""});

		List<BoardComment> list = new ArrayList<BoardComment>();
		try {
			
			while(cursor.moveToNext())
			{
				BoardComment bc = new BoardComment();
				
				int sId = cursor.getColumnIndex("sId");
				bc.setId(cursor.getLong(sId));
				
				int pId = cursor.getColumnIndex("pId");
				bc.setpId(cursor.getLong(pId));
				
				
				int bid = cursor.getColumnIndex("bId");
				bc.setbId(cursor.getLong(bid));
				
				int account = cursor.getColumnIndex("account");
				bc.setAccount(cursor.getString(account));
				
				int toAccount = cursor.getColumnIndex("toAccount");
				bc.setToAccount(cursor.getString(toAccount));
				
				int content =cursor.getColumnIndex("content");
				bc.setContent(cursor.getString(content));		
			
				list.add(bc);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
		}
		finally
		{
			cursor.close();
			db.close();
		}
		
		return list;		
	}
	
	/**
	 * Inserts one comment under the sId the caller supplies; an insert error is printed and
	 * swallowed, so the caller cannot tell it failed.
	 */
	public void saveBoardComment(BoardComment b){
		
		SQLiteDatabase db = helper.getReadableDatabase();
		try
		{
				String date = "";
				if(b.getDate()!=null){
					date= DateUtil.sdfs.format(b.getDate());
				}
				db.execSQL(" insert into sys_board_comment( sId,pId,bId,account,toAccount,content,date"
						+ ") values(?,?,?,?,?,?,?)", new Object[]{b.getId(),
						b.getpId(),b.getbId(),b.getAccount(),b.getToAccount(),b.getContent(),date});		
			
		}catch(Exception e){
			e.printStackTrace();
		}finally
		{
			db.close();
		}
	}
	
	/**
	 * Batch form of saveBoardComment; the first failing insert ends the loop and leaves earlier
	 * rows stored.
	 */
	public void saveBoardCommentList(List<BoardComment> list){
		
		SQLiteDatabase db = helper.getReadableDatabase();
		try
		{
			for(BoardComment b : list)
			{
				String date = "";
				if(b.getDate()!=null){
					date= DateUtil.sdfs.format(b.getDate());
				}
				db.execSQL(" insert into sys_board_comment( sId,pId,bId,account,toAccount,content,date"
						+ ") values(?,?,?,?,?,?,?)", new Object[]{b.getId(),
						b.getpId(),b.getbId(),b.getAccount(),b.getToAccount(),b.getContent(),date});		
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally
		{
			db.close();
		}
	}
	
	/**
	 * Keeps one tally per bId, account and type: an existing row has its stored count raised by
	 * one, so 4 becomes 5 whatever dto.getCount() holds, while a new row starts at dto.getCount()
	 * and also stores bContent.
	 */
	public void saveOrUpdateBoardAbout(BoardAboutDTO dto){
		SQLiteDatabase db = helper.getWritableDatabase();
		
		Cursor c = db.rawQuery("select * from sys_board_about where bId = ? and account = ? and type = ? ", new String[]{""+dto.getbId(),dto.getAccount(),dto.getType()});
		
		if(c.moveToNext()){
			long count = c.getLong(c.getColumnIndex("count"));
			count++;
			// The update matches bId, account and type, so only the row of that type gets the new
			// count.
			db.execSQL("update sys_board_about set count = ? where bId = ? and account = ? and type = ? ", new Object[]{""+count,""+dto.getbId(),dto.getAccount(),dto.getType()});
		}else{
			db.execSQL("insert into sys_board_about(account,bId,bContent,type,count) values(?,?,?,?,?)", new Object[]{dto.getAccount(),dto.getbId(),dto.getbContent(),dto.getType(),dto.getCount()});
					
		}
		db.close();		
	}
	
	
	
	
	
	/**
	 * Reports whether meNo has at least one row in sys_board_about; a failed query leaves the
	 * result false.
	 */
	public boolean findIsExistAboutMe(String meNo){
		SQLiteDatabase db = helper.getWritableDatabase();
		boolean isExist =false;
		Cursor c = db.rawQuery("select * from sys_board_about where account = ?  ", new String[]{meNo});
		
		try {
			if(c.moveToNext()){
				isExist = true;
			}else {
				isExist = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			c.close();
			db.close();
		}
		return isExist;
	}
	
	
	/**
	 * Clears every tally for meNo, whatever the post or type.
	 */
	public void deleteAboutMe(String meNo){
		SQLiteDatabase db = helper.getWritableDatabase();
		
		try {
			db.execSQL("delete from sys_board_about where account = ?  ", new Object[]{meNo});	

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close();	
		}
		
		
	}
	
	/**
	 * Lists meNo's tallies ordered by the id column, highest first; bContent carries the post
	 * text, so callers need not load the post.
	 */
	public List<BoardAboutDTO> findBoardAboutMes(String meNo){
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor  = db.rawQuery(" select * from sys_board_about where account = ? order by id desc ", new String[]{meNo});
		List<BoardAboutDTO> list = new ArrayList<BoardAboutDTO>();
		try {
			while(cursor.moveToNext()){
				BoardAboutDTO bc = new BoardAboutDTO();
				
				int account = cursor.getColumnIndex("account");
				bc.setAccount(cursor.getString(account));
				
				int count = cursor.getColumnIndex("count");
				bc.setCount(cursor.getLong(count));
				
				int bid = cursor.getColumnIndex("bId");
				bc.setbId(cursor.getLong(bid));
				
				int bContent = cursor.getColumnIndex("bContent");
				bc.setbContent(cursor.getString(bContent));
				
				int type = cursor.getColumnIndex("type");
				bc.setType(cursor.getString(type));

				list.add(bc);
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * Returns the users cached under post bId for viewer meNo, in ascending zId order.
	 */
	public List<BoardZanUserDTO> findZanUsers(String meNo,long bId){
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from sys_zan_board_user where meNo = ? and bId = ? order by zId ", new String[]{meNo,bId+""});

		List<BoardZanUserDTO> list = new ArrayList<BoardZanUserDTO>();
		try {
			
			while(cursor.moveToNext())
			{
				BoardZanUserDTO bc = new BoardZanUserDTO();
				
				int account = cursor.getColumnIndex("account");
				bc.setAccount(cursor.getString(account));
				
				int zId = cursor.getColumnIndex("zId");
				bc.setzID(cursor.getLong(zId));
				
				int bid = cursor.getColumnIndex("bId");
				bc.setbId(cursor.getLong(bid));
				
				int headImg = cursor.getColumnIndex("headImg");
				bc.setHeadImg(cursor.getString(headImg));
			
				list.add(bc);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
		}
		finally
		{
			cursor.close();
			db.close();
		}
		return list;
	}
	
	/**
	 * Appends one row per entry; rows already stored for the same post are not cleared first.
	 */
	public void saveZanUsers(String meNo,List<BoardZanUserDTO> list){
		SQLiteDatabase db = helper.getReadableDatabase();
		try
		{
			for(BoardZanUserDTO b : list)
			{

				db.execSQL(" insert into sys_zan_board_user( zId,meNo,account,bId,headImg"
						+ ") values(?,?,?,?,?)", new Object[]{b.getzID(),
						meNo,b.getAccount(),b.getbId(),b.getHeadImg()});		
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally
		{
			db.close();
		}
		
	}
	
	public void deleteZanUsers(String meNo,long bid){
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// meNo is bound to both meNo and account, so only the viewer's own entry under post
			// bid is removed and other users' entries stay.
			db.execSQL("delete from sys_zan_board_user where meNo = ? and account = ?  and bId = ? ", new Object[]{meNo,meNo,bid});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close();
		}
		
	}
	
	
	
}
