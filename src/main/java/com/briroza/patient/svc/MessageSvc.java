package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Static cache of all stored messages, loaded once from CsDao on first use and shared by every
 * method here. Lists are kept in step with CsDao by each mutating method.
 */
public class MessageSvc {
	static List<Message> objs;
	/**
	 * Type codes counted as consult messages. 3002, 3052, 3020 and 4001 also appear in the system
	 * set below, so they count for both badges.
	 */
	private final static Integer[] CONSULT_TYPES = { 7001, 7002, 3000, 3001, 3007, 3057, 3051, 3002, 3052, 3004, 3006,
			3056, 3010, 3020, 3030, 3040, 4001 };
	
	private final static Integer[] MINE_QST_MESSAGE_TYPES = { 4004, 4009, 4003, 4014, 4015, 4017, 4024, 4022, 4019 };

	
	private final static Integer[] MINE_AFFAIR_MESSAGE_TYPES = { 
		4012, 4016, 4013, 4018, 4021, 4023, 4020
		};

	private final static Integer[] MINE_SYSTEM_MESSAGE_TYPES = { 
		3002, 3052, 3020, 4001, 30002, 4011
		};

	/**
	 * Loads from CsDao only while the cache is null, so an empty result stays cached and is never
	 * reloaded.
	 */
	public static List<Message> loadAll() {
		if (objs == null)
			objs = CsDao.loadAll(Message.class);
		return objs;
	}

	public static Message loadById(String messageId) {
		loadAll();
		for (Message message : objs)
			if (message.getMsgId().equals(messageId))
				return message;
		return null;
	}

	public static int objectIndex(Message obj) {
		loadAll();
		for (Message template : objs)
			if (obj.getMsgId().equals(template.getMsgId()))
				return objs.indexOf(template);
		return -1;
	}

	/**
	 * Upsert keyed on msgId: replaces the cached entry in place and resets it in the store, or
	 * appends and adds when no entry has that id.
	 */
	public static void resetObject(Message obj) {
		int index = objectIndex(obj);
		if (index >= 0) {
			objs.set(index, obj);
			CsDao.reset(obj);
		} else {
			objs.add(obj);
			CsDao.add(obj);
		}
	}

	/**
	 * Returns the message from consultId whose sendTime is smallest, because it is replaced when
	 * compareTo returns 1, i.e. when it is later than msg. Null when nothing matches.
	 */
	public static Message lastConsultUnReadedMessage(String consultId) {
		Message lastMsg = null;
		loadAll();
		for (Message msg : objs) {
			if (!msg.getFrom().equals(consultId))
				continue;
			if (lastMsg == null)
				lastMsg = msg;
			else if (lastMsg.getSendTime()
					.compareTo(msg.getSendTime()) == 1)
				lastMsg = msg;
		}
		return lastMsg;
	}

	/**
	 * Marking read deletes every message with this id from both the store and the cache. Matches
	 * are collected first so the cache is not modified while being iterated.
	 */
	public static void makeMessageReaded(String msgId) {
		List<Message> msgList = new LinkedList<Message>();
		loadAll();
		for (Message msg : objs) {
			if (!msg.getMsgId().equals(msgId))
				continue;
			msgList.add(msg);
		}

		for (Message msg : msgList)
			CsDao.remove(msg);
		objs.removeAll(msgList);

	}
	
	public static void makeConsultMessageReaded(String fromId) {
		List<Message> msgList = new LinkedList<Message>();
		loadAll();
		for (Message msg : objs) {
			if (!msg.getFrom().equals(fromId))
				continue;
			msgList.add(msg);
		}

		for (Message msg : msgList)
			CsDao.remove(msg);
		objs.removeAll(msgList);

	}	
	/**
	 * True as soon as one unread (status 0) consult-type message addressed to patientId is found.
	 * This check also deletes matching auto-reply notices from the store as it scans, but leaves
	 * them in the cache.
	 */
	public static boolean hasUnreadedConsultMessage(String patientId) {
		boolean flag = false;
		loadAll();
		for (Message msg : objs) {
			List<Integer> lst = Arrays.asList(CONSULT_TYPES);
			if(!lst.contains(msg.getMsgType()))
				continue;
			// the automatic "replied to your question" notice is dropped, not counted
			if(msg.getMsgType() == 3000
					&& msg.getContent().equals("我回复了你的问题")){
				CsDao.remove(msg);
				continue;
			}
			if (msg.getStatus() != 0)
				continue;
			if (!msg.getTo().equals(patientId))
				continue;
			flag = true;
			break;
		}
		return flag;
	}
	/**
	 * Union of system, affair and question types; a code in more than one set is simply listed
	 * twice, which does not affect contains.
	 */
	public static boolean hasUnreadedMineMessage(String patientId) {
		boolean flag = false;
		loadAll();
		for (Message msg : objs) {
			List<Integer> lst = Arrays.asList(MINE_SYSTEM_MESSAGE_TYPES);
			List<Integer> lst2 = Arrays.asList(MINE_AFFAIR_MESSAGE_TYPES);
			List<Integer> lst3 = Arrays.asList(MINE_QST_MESSAGE_TYPES);
			List<Integer> lst4 = new ArrayList<Integer>();
			lst4.addAll(lst);
			lst4.addAll(lst2);
			lst4.addAll(lst3);
			if(!lst4.contains(msg.getMsgType()))
				continue;
			if (msg.getStatus() != 0)
				continue;
			if (!msg.getTo().equals(patientId))
				continue;
			flag = true;
			break;
			
		}
		return flag;
	}
	
	public static boolean hasUnreadedMineSystemMessage(String patientId) {
		boolean flag = false;
		loadAll();
		for (Message msg : objs) {
			List<Integer> lst = Arrays.asList(MINE_SYSTEM_MESSAGE_TYPES);
			if(!lst.contains(msg.getMsgType()))
				continue;
			if (msg.getStatus() != 0)
				continue;
			if (!msg.getTo().equals(patientId))
				continue;
			flag = true;
			break;
		}
		return flag;
	}

	public static boolean hasUnreadedMineAffairMessage(String patientId) {
		boolean flag = false;
		loadAll();
		for (Message msg : objs) {
			List<Integer> lst = Arrays.asList(MINE_AFFAIR_MESSAGE_TYPES);
			if(!lst.contains(msg.getMsgType()))
				continue;
			if (msg.getStatus() != 0)
				continue;
			if (!msg.getTo().equals(patientId))
				continue;
			flag = true;
			break;
		}
		return flag;
	}
	
	public static boolean hasUnreadedMineQstMessage(String patientId) {
		boolean flag = false;
		loadAll();
		for (Message msg : objs) {
			List<Integer> lst = Arrays.asList(MINE_QST_MESSAGE_TYPES);
			if(!lst.contains(msg.getMsgType()))
				continue;
			if (msg.getStatus() != 0)
				continue;
			if (!msg.getTo().equals(patientId))
				continue;
			flag = true;
			break;
		}
		return flag;
	}
	
	/**
	 * Unread types 4004 or 4003 only; the same pair that hasUnreadedAnswerMessage and
	 * hasUnreadedQuestionMessage check one each.
	 */
	public static boolean hasUnreadedAnswerQuestionMessage(String patientId) {
		boolean flag = false;
		loadAll();
		for (Message msg : objs) {
			if (msg.getStatus() != 0)
				continue;
			if (!msg.getTo().equals(patientId))
				continue;
			if(msg.getMsgType() == 4004
					|| msg.getMsgType() == 4003){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	public static Message loadByMstId(String masterId) {

		loadAll();
		for (Message message : objs)
			if (message.getMasterId().equals(masterId))
				return message;
		return null;
	}
	
	public static boolean hasUnreadedAnswerMessage(String patientId) {
		boolean flag = false;
		loadAll();
		for (Message msg : objs) {
			if (msg.getStatus() != 0)
				continue;
			if (!msg.getTo().equals(patientId))
				continue;
			if(msg.getMsgType() == 4004){
				flag = true;
				break;
			}
		}
		return flag;
	}

	public static boolean hasUnreadedQuestionMessage(String patientId) {
		boolean flag = false;
		loadAll();
		for (Message msg : objs) {
			if (msg.getStatus() != 0)
				continue;
			if (!msg.getTo().equals(patientId))
				continue;
			if(msg.getMsgType() == 4003){
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Deletes all messages whose masterId equals id, from store then cache.
	 */
	public static void makeQAndAMessageReaded(String id) {
		List<Message> msgList = new LinkedList<Message>();
		loadAll();
		for (Message msg : objs) {
			if (!msg.getMasterId().equals(id))
				continue;
			msgList.add(msg);
		}
		for (Message msg1 : msgList) {
			CsDao.remove(msg1);
		}
		objs.removeAll(msgList);
	}
	
	/**
	 * Removes every cached message from the store and empties the cache, leaving it non-null so
	 * later calls do not reload.
	 */
	public static void removeAll() {
		loadAll();
		for (Message msg1 : objs) {
			CsDao.remove(msg1);
		}
		objs.removeAll(objs);
	}
	
	public static boolean hasUnreadedHistoryConsultMessage(String patientId) {
		boolean flag = false;
		loadAll();
		for (Message msg : objs) {
			if (msg.getStatus() != 0)
				continue;
			if (!msg.getTo().equals(patientId))
				continue;
			if(msg.getMsgType() == 3007){
				flag = true;
				break;
			}
		}
		return flag;
	}
}
