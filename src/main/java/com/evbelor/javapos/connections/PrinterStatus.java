package com.evbelor.javapos.connections;

import com.evbelor.javapos.utilities.Convert;

/**
 * Decoded printer status flags plus the raw status bytes.
 */
public class PrinterStatus implements Cloneable {
	
	/// <summary>
	/// 钱柜
	/// </summary>
	public boolean drawKick;

	/// <summary>
	/// 设备脱机，包含错误条件，但不能定义为“脱机”错误条件。 在状态上设置对应的标志。
	/// </summary>
	public boolean offline;

	/// <summary>
	/// 机器盖子开打
	/// </summary>
	public boolean coverOpen;

	/// <summary>
	/// 吐纸按钮按下
	/// </summary>
	public boolean feed;

	/// <summary>
	/// 软剪刀错误
	/// </summary>
	public boolean cutterError;

	/// <summary>
	/// 不可恢复错误
	/// </summary>
	public boolean nonRecoverableError;

	/// <summary>
	/// 可恢复错误
	/// </summary>
	public boolean recoverableError;

	/// <summary>
	/// 快要没纸
	/// </summary>
	public boolean paperNearEmpty;

	/// <summary>
	/// 没纸
	/// </summary>
	public boolean paperEmpty;

	/// <summary>
	/// 原生字节数组
	/// </summary>
	public byte[] raw;

	/**
	 * raw always holds four bytes, one per status byte.
	 */
	public PrinterStatus() {
		raw = new byte[4];
	}

	/**
	 * Deep copy, so changes to the copy's raw bytes do not reach the original.
	 */
	public Object clone(){
		try
		{
			PrinterStatus status = (PrinterStatus)super.clone();
			// 字节数组是引用，简单的克隆是拿不到真正的字节数组的
			status.raw = new byte[raw.length];
			for(int i=0;i<raw.length;i++)
			{
				status.raw[i] = raw[i];
			}
			
			return status;
		}
		catch(CloneNotSupportedException ex)
		{
			// Should cloning ever fail, the original itself is returned and not a copy.
			return this;
		}
	}

	public String toString() {
		return Convert.toBitString(this.raw, " ");
	}

}
