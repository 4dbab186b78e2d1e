/*
 * Runs the second upload step against a servlet as two POSTs from the same object. Stage 1 sends a
 * "list" request for the server path, and end1 compares the reply's size and check value with the
 * start of the local file to choose between resuming and starting over. It then switches to stage
 * 2 and queues itself on the worker again. The second request sends a header block and then the
 * file from skip onward, reporting each read to core.onStep. Its reply sets bSucceed, and the
 * result or any failure goes to core.end2.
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

class HttpUploadStep2ForServlet extends HttpBase implements RunCancelable
{
	/**
	 * Collects the messages of send and receive failures.
	 */
	private String reason = "";

	private boolean bSucceed = false;
	private UploadStep core = null;
	private Worker worker = null;
	private HandleUploadStep2 handleUploadStep2 = null;

	private String id = null;
	private String path = null;
	private String file = null;

	/**
	 * 1 for the list query and 2 for the data transfer; the HttpBase overrides branch on it.
	 */
	private int stage = 1;
	/**
	 * Bytes already on the server that are not sent again; any value above 0 selects "append".
	 */
	private long skip = 0;

	public HttpUploadStep2ForServlet(UploadStep core, Worker worker, String file, String path)
	{
		this.core = core;
		this.worker = worker;
		this.file = file;
		this.path = path;

		setMethod("POST");
		setUrl(Common.urlBase + core.getUrl2());
		setChunkSize(4096);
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
	protected void PostSendData(OutputStream dout)
	{
		if(stage == 1) PostSendData1(dout);
		else PostSendData2(dout);
	}

	protected void PostSendData1(OutputStream dout)
	{
		try
		{
			// Unlike the data request, this body is not padded.
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<request code='" + Common.verToken + "'>"
					+ "<httpupload code='1.0'>"
					+ "<path>" + path + "</path>"
					+ "<command>list</command>"
					+ "</httpupload>"
					+ "</request>";
			byte[] d = xml.getBytes("utf-8");
			dout.write(d);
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
						sb.append((skip > 0 ? "append" : "create"));
					sb.append("</command>");
				sb.append("</httpupload>");
			sb.append("</request>");

			byte[] d = sb.toString().getBytes("utf-8");
			// The header is copied into a zero-filled 4096-byte block, so file bytes always start
			// at offset 4096 of the body.
			byte[] buff = new byte[4096];
			System.arraycopy(d, 0, buff, 0, d.length);
			dout.write(buff);
			d = null;

			// The same buffer is then reused to read the file.
			fin = new FileInputStream(new File(file));
			if(skip > 0)
			{
				fin.skip(skip);
			}
			while(true)
			{
				int len = fin.read(buff);
				if(len < 0) break;
				// Zero-length reads write nothing.
				if(len == 0) continue;
				dout.write(buff, 0, len);
				core.onStep(len); //回调
			}
		}
		catch(Exception e)
		{
			reason += e.getMessage();
		}
		// fin is still null if opening failed, and close errors are ignored.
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
		// With no parsed reply, the HTTP code and error go straight to core.end2.
		if(handleUploadStep2 != null)
		{
			boolean b = false;
			if(stage == 1) b = end1();
			else b = end2();

			// true means another request was queued, so core is not told yet.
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
			long nSize = 0;
			// A size that does not parse counts as 0, meaning no server copy.
			try{nSize = Integer.valueOf(size);}catch(Exception ig){}
			if(nSize <= 0)
			{
				skip = 0;
				bRet = true;
				break;
			}

			//判断md5是否相同
			String check = handleUploadStep2.getCheck();
			// For example, if the server holds 8192 bytes with check X and the MD5 of the first
			// 8192 local bytes matches X, skip becomes 8192 and the upload appends.
			bRet = checkFile(nSize, check);
			if(bRet) //相同,续接
			{
				skip = nSize;
			}
			else //不相同,覆盖
			{
				skip = 0;
				bRet = true; //仍然继续上传
			}
		}
		while(false);

		if(bRet)
		{
			stage = 2;
			// Cleared so the stage-2 reply is parsed fresh.
			handleUploadStep2 = null;
			worker.doWorkAtFirst(this);
		}
		return bRet;
	}

	protected boolean end2()
	{
		bSucceed = handleUploadStep2.isSucceed();
		// Always false, so end passes the final result to core.end2.
		return false;
	}

	@Override
	public void run()
	{
		this.startHttp();
	}

	@Override
	public void cancel()
	{
		this.cancelHttp();
	}

	/**
	 * Returns false if the local file is shorter than the server copy or if hashing fails;
	 * otherwise it compares the MD5 of that prefix, as formatted by StringHelper, with check,
	 * ignoring case.
	 */
	private boolean checkFile(long nSize, String check)
	{
		boolean bRet = false;

		FileInputStream fin = null;
		do
		{
			try
			{
				File f = new File(file);
				if(f.length() < nSize) break;

				fin = new FileInputStream(f);
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] buff = new byte[4096];
				while(nSize > 0)
				{
					// Reads at most 4096 bytes at a time, with a smaller last piece.
					int n = (nSize > buff.length) ? buff.length : (int)nSize;
					n = fin.read(buff, 0, n);
					md.update(buff, 0, n);
					nSize -= n;
				}
				byte[] d = md.digest();
				String s = StringHelper.getEncryption(d);
				bRet = s.equalsIgnoreCase(check);
			}
			catch(Exception ig){}
		}
		while(false);
		
		try{fin.close();}catch(Exception ig){}
		return bRet;
	}
}
