/*
 * Repeatedly broadcasts a UDP probe carrying an hour-minute stamp and listens for a reply that
 * echoes that stamp. When a reply matches, its trailing text is stored in a static uid that
 * callers poll through getUID. The constructor fixes the stamp and clears uid, startSend runs the
 * send/receive loop on a new thread, and stopsend clears the flag so the loop ends after its
 * current round. Each round opens its own socket, waits up to two seconds for one reply, then
 * closes it.
 */
package com.talretix.lynkn.activity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SmarlinkBroadCast {
	
	  /**
	   * Volatile so that the loop thread sees the write made by stopsend from another thread.
	   */
	  volatile boolean isSendding = true;
	  String curTime;
	  // the uid that the answering camera put after the echoed stamp, "" until one answered
	  static volatile String uid = "";

	  public SmarlinkBroadCast(){
		  						// "HHmm" always yields four characters, for example 14:05 becomes
		  						// "1405", which matches the four bytes compared later.
		  						SimpleDateFormat df = new SimpleDateFormat("HHmm");  
		  					    curTime=df.format(new Date());  
		  					    // uid is static and shared by all instances, so a new search must
		  					    // not inherit an earlier answer.
		  					    uid="";
		  					    System.out.println(df.format(new Date()));
	  }
	  
	  public void startSend(){
		  new Thread(){
			  @Override
			public void run() {
				    while(isSendding){
				    	
				    	
					    try {
					    	
					    	DatagramSocket ds = new DatagramSocket();
					    	// The two-second timeout bounds receive, so the loop rechecks
					    	// isSendding at least that often.
					    	ds.setSoTimeout(2000);
					    	String str="elec_smarLink_"+curTime;
					    	// Sent to the address in the system property lynkn.broadcast, or to
					    	// the limited broadcast address if it is unset, on port 10010.
					    	DatagramPacket dp=new DatagramPacket(str.getBytes(),str.getBytes().length,InetAddress.getByName(System.getProperty("lynkn.broadcast","255.255.255.255")),10010);
					    	
					    	try {
								ds.send(dp);
							} catch (IOException e) {
								e.printStackTrace();
							}
					    	try{
					    		  
					    		  // Only the first 30 bytes of a reply are kept, and a longer
					    		  // datagram is cut to this size.
					    		  byte data[]=new byte[30];
					    		  DatagramPacket r_dp=new DatagramPacket(data,data.length);
					    		  ds.receive(r_dp);
					    		  System.out.println(new String(r_dp.getData(),0,r_dp.getLength()));
					    		  // the device echoes the time stamp starting at byte 5
					    		  byte [] tmp=new byte[4];
					    		  System.arraycopy(data, 5, tmp, 0, tmp.length);
					    		  String remoteTime=new String(tmp,"GB2312");
					    		  
					    		  System.out.println("remot === "+remoteTime+" "+curTime);
					    		  if(remoteTime.equals(curTime)){
					    			  System.out.println("rcv OK");
					    			  // Everything after byte 8 of the reply becomes the uid, so a
					    			  // 25-byte reply gives a 16-character uid.
					    			  uid=new String(data,9,r_dp.getLength()-9,"GB2312");
					    		  }else{
					    			  System.out.println("the time is not ok");
					    		  }
					    	}
					    	catch(IOException e){
					    		// A timeout arrives here as SocketTimeoutException, a subclass of
					    		// IOException, and any other receive error takes the same path.
					    		System.out.println("rcv timeout");
					    	}
					    	
					    	
					    	ds.close();
				        } catch (SocketException e) {

				        	e.printStackTrace();
				        } catch (UnknownHostException e) {
				        	e.printStackTrace();
				        }		
				    }
			}
		  }.start();
	  }
	  
	  public static String getUID(){
		  return uid;
	  }
	  
	  public void stopsend(){
		  isSendding=false;
	  }
}
