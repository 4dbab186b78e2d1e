/*
 * Runs the same two-stage resumable upload as the unchunked servlet step, but stage 2 repeats.
 * Each data POST carries a 4096-byte header block plus at most nChunksize file bytes. end2 queues
 * the object again until left reaches zero. skip counts the bytes already on the server and left
 * those still to send: end1 and checkFile set them, and PostSendData2 moves them as it writes.
 * OverallDataSize gives HttpBase the exact length of each body.
 */
package bribefen.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import bribefen.utility.Common;
import bribefen.utility.HttpBase;
import bribefen.utility.RunCancelable;
import bribefen.utility.StringHelper;
import bribefen.utility.Worker;

class HttpUploadStep2ForServletChunked extends HttpBase implements RunCancelable
{
	private String reason = "";

	private boolean bSucceed = false;
	private UploadStep core = null;
	private Worker worker = null;
	private HandleUploadStep2 handleUploadStep2 = null;

	private String id = null;
	private String path = null;
	private String file = null;
	/**
	 * The most file bytes sent in one request.
	 */
	private int nChunksize = 0;

	private int stage = 1;
	private int skip = 0;
	/**
	 * Local bytes not yet sent; it falls as skip rises by the same amount.
	 */
	private int left = 0;

	public HttpUploadStep2ForServletChunked(UploadStep core, Worker worker, String file, String path, int chunk)
	{
		this.core = core;
		this.worker = worker;
		this.file = file;
		this.path = path;
		this.nChunksize = chunk;

		setMethod("POST");
		setUrl(Common.urlBase + core.getUrl2());
	}

	public boolean isSucceed()
	{
		return this.bSucceed;
	}

	public String getReason()
	{
		return reason;
	}

	public String getId()
	{
		return id;
	}

	public String getServerPath()
	{
		return path;
	}

	@Override
	protected long OverallDataSize()
	{
		// Stage 1 sends only the header block, and stage 2 sends the block plus min(left,
		// nChunksize); with a chunk size of 65536 and 10000 bytes left, that is 14096.
		return (stage == 1) ? 4096 : ((left < nChunksize) ? (left + 4096) : (nChunksize + 4096));
	}

	@Override
	protected void PostSendData(OutputStream dout)
	{
		if(stage == 1) PostSendData1(dout);
		else PostSendData2(dout);
	}

	protected void PostSendData1(OutputStream dout)
	{
		try
		{
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<request code='" + Common.verToken + "'>"
					+ "<httpupload code='1.0'>"
					+ "<path>" + path + "</path>"
					+ "<command>list</command>"
					+ "</httpupload>"
					+ "</request>";
			byte[] d = xml.getBytes("utf-8");
			byte[] buff = new byte[4096];
			// Padded to 4096 bytes to match the length OverallDataSize announced.
			System.arraycopy(d, 0, buff, 0, d.length);
			dout.write(buff);
		}
		catch(Exception e)
		{
			reason += e.getMessage();
		}
	}

	protected void PostSendData2(OutputStream dout)
	{
		FileInputStream fin = null;
		try
		{
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sb.append("<request code='");sb.append(Common.verToken);sb.append("'>");
				sb.append("<httpupload code='1.0'>");
					sb.append("<path>");
						sb.append(path);
					sb.append("</path>");
					sb.append("<command>");
						// Only a first chunk with nothing on the server says "create"; later
						// chunks say "append" because skip has grown.
						sb.append((skip > 0 ? "append" : "create"));
					sb.append("</command>");
				sb.append("</httpupload>");
			sb.append("</request>");

			byte[] d = sb.toString().getBytes("utf-8");
			byte[] buff = new byte[4096];
			System.arraycopy(d, 0, buff, 0, d.length);
			dout.write(buff);
			d = null;

			fin = new FileInputStream(new File(file));
			if(skip > 0)
			{
				fin.skip(skip);
			}
			// tmphave is what this request may still send, min(left, nChunksize).
			for(int tmphave = (left > nChunksize) ? nChunksize : left, tmplen; tmphave > 0; )
			{
				tmplen = (tmphave > buff.length) ? buff.length : tmphave;
				int len = fin.read(buff, 0, tmplen);
				if(len < 0) break;
				if(len == 0) continue;
				dout.write(buff, 0, len);
				core.onStep(len); //回调
				tmphave -= len;
				left -= len;
				// Moving skip here makes the next request start where this one stopped.
				skip += len;
				if(tmphave <= 0) break;
			}
		}
		catch(Exception e)
		{
			reason += e.getMessage();
		}
		try{fin.close();}catch(Exception ig){}
	}

	@Override
	protected void GetRecvData(InputStream din)
	{
		try
		{
			handleUploadStep2 = new HandleUploadStep2(din, Common.textcode);
		}
		catch(Exception e)
		{
			reason += e.getMessage();
		}
	}

	@Override
	protected void end(int code, String err)
	{
		if(handleUploadStep2 != null)
		{
			boolean b = false;
			if(stage == 1) b = end1();
			else b = end2();

			if(b){
				return;
			}
		}
		core.end2(this, code, err);
	}

	protected boolean end1()
	{
		boolean bRet = false;
		do
		{
			if(!handleUploadStep2.isSucceed()) break;

			//判断是否已经存在相同文件
			String size = handleUploadStep2.getSize();
			int nSize = 0;
			try{nSize = Integer.valueOf(size);}catch(Exception ig){}
			if(nSize <= 0)
			{
				skip = 0;
				bRet = true;
				File f = new File(file);
				// With no server copy, the whole file is left to send.
				left = (int)f.length();
				break;
			}

			//判断md5是否相同
			String check = handleUploadStep2.getCheck();
			bRet = checkFile(nSize, check);
			if(bRet) //相同,续接
			{
				// checkFile has already set left to the file length minus nSize.
				skip = nSize;
			}
			else //不相同,覆盖
			{
				skip = 0;
				left = (int)new File(file).length();
				bRet = true; //仍然继续上传
			}
		}
		while(false);

		if(bRet)
		{
			stage = 2;
			worker.doWorkAtFirst(this);
		}
		return bRet;
	}

	protected boolean end2()
	{
		bSucceed = handleUploadStep2.isSucceed();
		// Each successful chunk with bytes left queues the next one; for a 150000-byte file and
		// 65536-byte chunks, the sends are 65536, 65536 and 18928 bytes.
		if(bSucceed && (left > 0))
		{
			worker.doWorkAtFirst(this);
			return true;
		}
		return false;
	}

	@Override
	public void run()
	{
		// Each request reads its own reply: one that gets none must not reuse the last one's.
		handleUploadStep2 = null;
		this.startHttp();
	}

	@Override
	public void cancel()
	{
		this.cancelHttp();
	}

	/**
	 * Besides the result, sets left: for a 100000-byte file whose first 40000 bytes match the
	 * server copy, left becomes 60000; on a mismatch it is the full length.
	 */
	private boolean checkFile(int nSize, String check)
	{
		boolean bRet = false;

		FileInputStream fin = null;
		do
		{
			try
			{
				File f = new File(file);
				// A local file shorter than the server copy leaves left unchanged and the result
				// false.
				int olen = (int)f.length();
				if(olen < nSize) break;

				int total = nSize;
				fin = new FileInputStream(f);
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] buff = new byte[4096];
				while(nSize > 0)
				{
					int n = (nSize > buff.length) ? buff.length : nSize;
					n = fin.read(buff, 0, n);
					md.update(buff, 0, n);
					nSize -= n;
				}
				byte[] d = md.digest();
				String s = StringHelper.getEncryption(d);
				bRet = s.equalsIgnoreCase(check);
				if(bRet){
					left = olen - total;
				}
				else
				{
					left = olen;
				}
			}
			catch(Exception ig){}
		}
		while(false);
		
		try{fin.close();}catch(Exception ig){}
		return bRet;
	}
}
