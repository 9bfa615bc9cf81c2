/*
 * Declares the requests sent over a DGT connection, many of them both without and with an int
 * address. Commands that return a typed frame declare TimeoutException, whose hasReceivedData
 * tells whether any bytes arrived before the wait ran out; the void commands and ping declare no
 * timeout.
 */
package com.caldetor.dgt;

import com.caldetor.dgt.protocol.BWTimeFrame;
import com.caldetor.dgt.protocol.BatteryStatusFrame;
import com.caldetor.dgt.protocol.BoardDumpFrame;
import com.caldetor.dgt.protocol.BusAddressFrame;
import com.caldetor.dgt.protocol.EEMovesFrame;
import com.caldetor.dgt.protocol.Frame;
import com.caldetor.dgt.protocol.GameWrittenFrame;
import com.caldetor.dgt.protocol.PingFrame;
import com.caldetor.dgt.protocol.SerialNumberFrame;
import com.caldetor.dgt.protocol.TradeMarkFrame;
import com.caldetor.dgt.protocol.VersionFrame;

import java.io.IOException;

public interface DGTProtocol {
	
	/**
	 * Each overload pair returns the same frame type and differs only in the int address argument.
	 */
	BWTimeFrame sendClock() throws IOException, TimeoutException, InterruptedException;

	BWTimeFrame sendClock(int address) throws IOException, TimeoutException, InterruptedException;

	BoardDumpFrame sendBoard() throws IOException, TimeoutException, InterruptedException;

	BoardDumpFrame sendBoard(int address) throws IOException, TimeoutException, InterruptedException;

	EEMovesFrame sendChanges(int address) throws TimeoutException, IOException, InterruptedException;

	EEMovesFrame sendRepeatChanges(int address) throws TimeoutException, IOException, InterruptedException;

	GameWrittenFrame sendSetStartGame(int address) throws TimeoutException, IOException, InterruptedException;

	EEMovesFrame sendFromStart(int address) throws TimeoutException, IOException, InterruptedException;

	PingFrame sendPing(int address) throws TimeoutException, IOException, InterruptedException;

	PingFrame sendIngnoreNextPing(int address) throws TimeoutException, IOException, InterruptedException;

	/**
	 * These void commands declare only IOException and InterruptedException, so a caller gets
	 * neither a reply frame nor a timeout from them.
	 */
	void sendUpdate() throws IOException, InterruptedException;

	void sendUpdateBoard() throws IOException, InterruptedException;

	SerialNumberFrame sendSerialNumber() throws IOException, TimeoutException, InterruptedException;

	BusAddressFrame sendBusAddress() throws IOException, TimeoutException, InterruptedException;

	TradeMarkFrame sendTradeMark() throws IOException, TimeoutException, InterruptedException;

	VersionFrame sendVersion() throws IOException, TimeoutException, InterruptedException;

	VersionFrame sendVersion(int address) throws IOException, TimeoutException, InterruptedException;

	BatteryStatusFrame sendBatteryStatus() throws IOException, TimeoutException, InterruptedException;

	void sendUpdateNice() throws IOException, InterruptedException;

	EEMovesFrame sendEEMoves() throws IOException, TimeoutException, InterruptedException;

	void sendReset() throws IOException, InterruptedException;

	void sendReset(int address) throws IOException, InterruptedException;

	/**
	 * Takes any number of candidate addresses and returns an Integer array;
	 * DuplicateAddressesException carries both the found and the duplicate addresses, so a caller
	 * can still read what was found.
	 */
	Integer[] detect(Integer... addresses) throws IOException, InterruptedException, TimeoutException, DuplicateAddressesException;

	void sendBusMode() throws IOException, InterruptedException;

	void sendEndBusMode() throws IOException, InterruptedException;

	/**
	 * Reports its result as a boolean instead of a frame and declares no TimeoutException.
	 */
	boolean ping(int address) throws IOException, InterruptedException;

	/**
	 * Returns the general Frame type rather than a specific one, so the caller has to check which
	 * frame class arrived.
	 */
	Frame receiveFrame(long timeout) throws IOException, TimeoutException, InterruptedException;
}
