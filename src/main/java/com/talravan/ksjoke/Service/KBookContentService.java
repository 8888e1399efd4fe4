/*
 * Serves a chaptered reader: chapters numbered 1 to KCount each hold a list of KJHData pages, and
 * callers move with NextItem/PreItem, PreData/NextData or SetPos. PosData loads a chapter from an
 * SD-card cache file named from the group and chapter. When that file is missing, PosData shows
 * any partial "_ing" copy and starts a single background download whose parsed result myHandler
 * installs. While the load view is visible every navigation call refuses with RETRURN_THREADING,
 * so that view doubles as the busy flag. With Order false, chapters and the pages inside each
 * chapter run in reverse.
 */
package com.talravan.ksjoke.Service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.net.KItemParser;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.NetConst;
import com.talravan.ksjoke.util.P;
import com.talravan.ksjoke.util.KeyDefine;
import com.talravan.ksjoke.util.DataType;

import java.io.InputStream;
import java.util.ArrayList;

public class KBookContentService implements Runnable {
	public static final int XML_PARSE_DOWNLOAD = 339;
	/**
	 * Result codes returned by the navigation methods, also carried in msg.arg1 from run to
	 * myHandler.
	 */
	public static final int RETRURN_SUCCEED = 0;
	public static final int RETRURN_THREAD_SUCCEED = 1;
	public static final int RETRURN_THREADING = 2;
	public static final int RETRURN_TOBEGIN = 3;
	public static final int RETRURN_TOEND = 4;
	public static final int RETRURN_NODATA = 5;
	public static final int RETRURN_ERRORINDEX = 6;

	/**
	 * Number of chapters, set by JokeInitData.
	 */
	int KCount = 1;
	private int m_LocalIndex = 0;
	/**
	 * The DownLoad index and position are load targets; they are copied into m_LocalIndex and
	 * m_LocalPos only after a chapter's items are installed.
	 */
	private int m_DownLoadIndex = 0;
	private int m_LocalPos = 0;
	private int m_DownLoadPos = 1;
	private ArrayList<KJHData> m_ArrayData;
	/**
	 * Guards isThread, which the download thread and the UI thread both write.
	 */
	private Object lock = new Object();
	private boolean isThread;

	private Activity m_context;
	private Button btStatus;
	private View m_LoadView;
	private String url;
	private String param;
	private boolean Order = true;
	private int group;
	private String szFileName = "";

	private INotifyDataSetChanged m_INotifyDataSetChanged;

	public KBookContentService(Activity context, View LoadView, Button bt) {
		m_LoadView = LoadView;
		m_context = context;
		btStatus = bt;
	}

	/**
	 * Must run before the other methods, since it creates m_ArrayData. It restores the chapter and
	 * page stored by Save for this group; a stored chapter of -1 (nothing saved) opens the first
	 * chapter for the current order.
	 */
	public int JokeInitData(int GroupID, int count, boolean order, INotifyDataSetChanged m_INotifyDataSetChanged) {
		this.m_INotifyDataSetChanged = m_INotifyDataSetChanged;
		group = GroupID;
		Order = order;
		KCount = count;
		szFileName = "A" + GroupID + "_";

		// run appends the chapter number and "|", so the value sent reads Item|GroupID|pos|.
		param = "code=1&uid=0" + "&key=" + KeyDefine.ItemData + "&value=" + DataType.Item + "|" + GroupID + "|";

		m_ArrayData = new ArrayList<KJHData>();
		int pos = SaveData.readPreferencesInt(m_context, String.valueOf(GroupID) + "_pos", -1);
		m_LocalIndex = SaveData.readPreferencesInt(m_context, String.valueOf(GroupID) + "_Index", 0);
		// PosData copies m_DownLoadIndex into m_LocalIndex after a load, so seeding it here keeps
		// the restored page.
		m_DownLoadIndex = m_LocalIndex;
		btStatus.setText("");
		if (pos == -1) {
            FirstData();
        } else {
            PosData(pos);
        }
		
		return RETRURN_SUCCEED;
	}

	public int size() {
		return KCount;
	}

	/**
	 * Maps the internal chapter to the displayed one; with KCount 10 and Order false, m_LocalPos 3
	 * shows as 8, and an out-of-range result shows as 1.
	 */
	public int getPagePos() {
		int pos;
		if (Order) {
			pos = m_LocalPos;
		} else {
			pos = KCount - m_LocalPos+1;
		}
		if (pos < 0 || pos > KCount) {
			pos = 1;
		}
		return pos;
	}

	public KJHData get(int pos) {
		if (m_ArrayData.size() > pos)
			return m_ArrayData.get(pos);
		else
			return null;
	}

	/**
	 * Clamps an index past the end to the last page, so after PreItem requests index 999 this
	 * returns the previous chapter's last page; an empty list gives null.
	 */
	public KJHData get() {
		if (m_ArrayData.size() <= m_LocalIndex) {
			if (m_ArrayData.size() <= 0)
				return null;
			else
				m_LocalIndex = m_ArrayData.size()-1;
		}
		P.v("cmd", "m_LocalIndex=" + m_LocalIndex);
		return m_ArrayData.get(m_LocalIndex);
	}

	/**
	 * pos is the displayed chapter; with Order false and KCount 10, pos 3 loads internal chapter
	 * 8, and pos above KCount falls back to the first chapter for the order.
	 */
	public void SetPos(int pos, int index) {
		m_LocalIndex = index;
		m_DownLoadIndex = m_LocalIndex;
		if (Order) {
			if (pos <= KCount)
				PosData(pos);
			else
				PosData(1);
		} else {
			if (pos <= KCount)
				PosData(KCount - pos + 1);
			else
				PosData(KCount);
		}
	}

    public void SetPos(int pos) {
        SetPos(pos, 0);
    }

    /**
     * Stores the values JokeInitData reads back for this group.
     */
    public void Save() {
        SaveData.writePreferencesInt(m_context, String.valueOf(group) + "_Index", m_LocalIndex);
        SaveData.writePreferencesInt(m_context, String.valueOf(group) + "_pos", m_LocalPos);
    }

    /**
     * Opens chapter 1, or chapter KCount when reversed; with no chapters it loads nothing and
     * returns -1.
     */
    private int FirstData() {
		m_LocalIndex = 0;
		int pos = 1;
		if (!Order) {
            pos = KCount;
        }
		if (KCount > 0)
			return PosData(pos);
		else
			return -1;
	}

	/**
	 * Shows page index+1 over page count and chapter over KCount; when reversed the chapter shown
	 * is KCount - m_LocalPos + 1.
	 */
	private void ShowStatus(int pos, int count) {
		P.v("cmd", "ShowStatus pos=" + pos);
		String szStatus;
		int temppos;
		int tempindex;
		if (Order) {
			szStatus = "页码" + (m_LocalIndex+1) + "/" + (m_ArrayData.size()) + "  章节" + (m_LocalPos) + "/" + KCount;
		}
		else {
			temppos = KCount - m_LocalPos+1;
			tempindex = m_LocalIndex+1;
			szStatus = "页码" + tempindex + "/" + (m_ArrayData.size()) + "  章节 " + temppos + "/" + KCount + ")";
		}
		btStatus.setText(szStatus);
	}

	public void NotifyDataSetChanged() {
		if (m_INotifyDataSetChanged != null)
			m_INotifyDataSetChanged.NotifyDataSetChanged(RETRURN_SUCCEED, null);
		ShowStatus(m_LocalPos, KCount);
	}

	/**
	 * Chapters outside 1..KCount go to FirstData. A full cache file loads at once and returns
	 * RETRURN_SUCCEED; otherwise it returns RETRURN_THREAD_SUCCEED.
	 */
	private int PosData(int pos) {
		int result = RETRURN_SUCCEED;
		if (m_LoadView.getVisibility() == View.VISIBLE) {
			Toast.makeText(m_context, m_context.getString(R.string.DownLoading), Toast.LENGTH_SHORT).show();
			result = RETRURN_THREADING;
		} else {
			if (pos > KCount || pos < 1) {
				result = FirstData();
			} else {
				// run reads m_DownLoadPos, so it must be set before any download starts.
				m_DownLoadPos = pos;
				KItemParser hip = new KItemParser();
				String Buffer = null;
				Buffer = SDFile.ReadSDFile((szFileName + pos));
				if (Buffer != null) {
					AddItemData(hip.parseJokeByData(m_context, Buffer));
					m_LocalPos = m_DownLoadPos;
					m_LocalIndex = m_DownLoadIndex;
					NotifyDataSetChanged();
				} else {
					// A partial copy is shown at once while a fresh download replaces it.
					Buffer = SDFile.ReadSDFile((szFileName + pos + "_ing"));
					if (Buffer != null) {
						AddItemData(hip.parseJokeByData(m_context, Buffer));
						m_LocalPos = m_DownLoadPos;
						m_LocalIndex = m_DownLoadIndex;
						NotifyDataSetChanged();
					}
					result = RETRURN_THREAD_SUCCEED;
					// With no network the partial copy, if any, stays and no download starts.
					if (KCommand.isNetConnect(m_context)) {
						// Set before Start so navigation is blocked until myHandler hides the
						// view.
						m_LoadView.setVisibility(View.VISIBLE);
						Start();
					}
				}

			}

		}
		return result;
	}

	public int PreItem() {
		int result = RETRURN_SUCCEED;
		if (m_LoadView.getVisibility() == View.VISIBLE) {
			Toast.makeText(m_context, m_context.getString(R.string.DownLoading), Toast.LENGTH_SHORT).show();
			result = RETRURN_THREADING;
		} else {
			int nowIndex = m_LocalIndex - 1;
			if (nowIndex < 0) {
				// 999 marks "last page"; once the previous chapter loads, get() clamps it to that
				// chapter's last page.
				m_DownLoadIndex = 999;
				result = PreData();
			} else {
				m_LocalIndex--;
				if (m_ArrayData.size() > m_LocalIndex) {
					NotifyDataSetChanged();
				} else {
				    // The list holds fewer pages than the index, so the view moves to the last
				    // page and reports RETRURN_ERRORINDEX.
				    if (m_ArrayData.size() > 0) {
                        m_LocalIndex = m_ArrayData.size() - 1;
                        NotifyDataSetChanged();
                        result = RETRURN_ERRORINDEX;
                    } else {
                        result = RETRURN_NODATA;
                    }
				}
			}
		}
		return result;
	}

	public int NextItem() {
		int result = RETRURN_SUCCEED;
		if (m_LoadView.getVisibility() == View.VISIBLE) {
			Toast.makeText(m_context, m_context.getString(R.string.DownLoading), Toast.LENGTH_SHORT).show();
			result = RETRURN_THREADING;
		} else {
			int nowIndex = m_LocalIndex + 1;
			if (nowIndex >= m_ArrayData.size()) {
				// The next chapter opens at its first page.
				m_DownLoadIndex = 0;
				result = NextData();
			} else {
				m_LocalIndex++;
				if (m_ArrayData.size() > m_LocalIndex) {
					NotifyDataSetChanged();
				} else {
					result = RETRURN_NODATA;
				}
			}
		}
		return result;
	}

	public int PreData() {
		int pos;
		int result;
		if (m_LoadView.getVisibility() == View.VISIBLE) {
			Toast.makeText(m_context, m_context.getString(R.string.DownLoading), Toast.LENGTH_SHORT).show();
			result = RETRURN_THREADING;
		} else {
			// When reversed, the earlier chapter has the larger internal number.
			if (Order) {
                pos = m_LocalPos - 1;
            } else {
                pos = m_LocalPos + 1;
            }
			if (pos > KCount || pos < 1) {
				String message = "已经到达第一页";
				Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
				result = RETRURN_TOBEGIN;
			} else {
				result = PosData(pos);
			}
		}
		return result;
	}

	public int NextData() {
		int pos;
		int result;
		if (m_LoadView.getVisibility() == View.VISIBLE) {
			Toast.makeText(m_context, m_context.getString(R.string.DownLoading), Toast.LENGTH_SHORT).show();
			result = RETRURN_THREADING;
		} else {
			if (Order) {
                pos = m_LocalPos + 1;
            } else {
                pos = m_LocalPos - 1;
            }
			if (pos > KCount || pos < 1) {
				String message = "到达最后一页";
				Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
				result = RETRURN_TOEND;
			} else {
				result = PosData(pos);
			}
		}
		return result;
	}

	/**
	 * A call made while a download runs returns without starting another; isThread is cleared by
	 * myHandler or by run's no-network branch.
	 */
	private void Start() {
		synchronized (lock) {
			if (isThread) {
				return;
			}
			isThread = true;
		}

		Thread thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	/**
	 * Replaces the list's contents; with Order false a chapter [a, b, c] is stored as [c, b, a].
	 */
	public void AddItemData(ArrayList<KJHData> ItemBean) {
		m_ArrayData.clear();
		if (Order) {
			m_ArrayData.addAll(ItemBean);
        } else {
            for (int i = ItemBean.size() - 1; i >= 0; i--)
				m_ArrayData.add(ItemBean.get(i));
        }
	}

	@Override
	public void run() {
		InputStream is = null;
		ArrayList<KJHData> ItemBean = null;
		KItemParser hip = new KItemParser();
		Message msg = new Message();
		if (KCommand.isNetConnectNoMsg(m_context)) {
			try {
				is = KHttpPost.doPost(NetConst.WebSide(), param + this.m_DownLoadPos + "|");
				ItemBean = hip.parseJokeByStream(m_context, is);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (ItemBean != null) {
				// The list itself changes in myHandler, on the thread that shows it.
				msg.obj = ItemBean;
				// The last chapter is cached only under the "_ing" name, so PosData never finds
				// its plain file and fetches it again whenever the network is up.
				if (m_DownLoadPos != KCount) {
                    SDFile.WriteSDFile(hip.GetBuffer(), (szFileName + m_DownLoadPos));
                } else {
                    SDFile.WriteSDFile(hip.GetBuffer(), (szFileName + m_DownLoadPos + "_ing"));
                }
				msg.arg1 = RETRURN_THREAD_SUCCEED;
			} else
				msg.arg1 = RETRURN_SUCCEED;
			msg.what = XML_PARSE_DOWNLOAD;
			myHandler.sendMessage(msg);
		} else {
			msg.arg1 = RETRURN_THREADING;
			msg.what = XML_PARSE_DOWNLOAD;
			myHandler.sendMessage(msg);
			synchronized (lock) {
				isThread = false;
			}
		}
	}

	/**
	 * Runs on the thread that created this service. Only on success it puts the downloaded items
	 * into the list and copies the downloaded chapter and page into m_LocalPos and m_LocalIndex. It
	 * always hides the load view, which lets navigation resume.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			String message = "";
			switch (msg.what) {
			case XML_PARSE_DOWNLOAD:
				// RETRURN_THREADING here means run found no network.
				if (msg.arg1 == RETRURN_THREADING) {
					message = "未找到可用网络，请稍候在试！";
					Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
				} else {
					if (msg.arg1 != RETRURN_THREAD_SUCCEED) {
						message = "下载失败，请检查网络！";
						Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
					} else {
						AddItemData((ArrayList<KJHData>) msg.obj);
						m_LocalPos = m_DownLoadPos;
						m_LocalIndex = m_DownLoadIndex;
					}
				}
				// Hidden after failures as well, otherwise every navigation call would keep
				// refusing.
				m_LoadView.setVisibility(View.GONE);
				NotifyDataSetChanged();
				synchronized (lock) {
					isThread = false;
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
}
